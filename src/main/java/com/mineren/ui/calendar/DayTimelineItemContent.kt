package com.mineren.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel

class DayTimelineItemContent(private val items: List<Map<String, Any>>, private val events: List<Map<String, Any>>, private val navController: NavController, private val audioViewModel: AudioViewModel, private val onContentClick: (Map<String, Any>) -> Unit) : kotlin.jvm.functions.Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Bits 6 hold the scope's change state. When the caller leaves them unset, the scope is
        // compared here: 4 means changed, 2 means unchanged.
        if (changed and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) {
                4
            } else {
                2
            }
        }
        // Bits 48 do the same for index: 32 means changed, 16 means unchanged.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(index)) {
                32
            } else {
                16
            }
        }
        // The body is skipped only when every parameter reports unchanged (146) and the force bit
        // 1 is clear.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val event = items[index]

            composer.startReplaceGroup(613156798)
            sourceInformation(composer, "CN(event)*354@13787L25,349@13547L279:CalendarTabContent.kt#hgee0k")
            val type = event["TYPE"] as? Int ?: 0
            val title = event["TITEL"] as? String ?: ""
            // Type 2 events with an empty title render nothing, but the group opened above must
            // still be closed.
            if (type == 2 && title.isEmpty()) {
                composer.endReplaceGroup()
            } else {
                // This compares by map equality, so an earlier map equal to the last one also
                // counts as last. It throws if events is empty.
                val isLast = event == events.last()

                sourceInformationMarkerStart(composer, 1682361917, "CC(remember):CalendarTabContent.kt#9igjgp")
                val invalid =
                    composer.changed(onContentClick) or composer.changedInstance(event)
                var value = composer.rememberedValue()
                if (invalid || value
                    == Composer.Empty
                ) {

                    // The argument is ignored, and the captured event is always passed on.
                    value = { _: Map<String, Any> -> onContentClick(event) }

                    composer.updateRememberedValue(value)
                }
                sourceInformationMarkerEnd(composer)

                @Suppress("UNCHECKED_CAST")
                val onClick = value as (Map<String, Any>) -> Unit
                DayEventRow(event, isLast, navController, audioViewModel, onClick, composer, 0, 0)

                composer.endReplaceGroup()
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

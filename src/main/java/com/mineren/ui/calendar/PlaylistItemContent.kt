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

import com.mineren.ui.favoriten.Screen

class PlaylistItemContent(
    private val itemsList: List<Map<String, Any>>,
    private val navController: NavController,
    private val selectedDate: java.time.LocalDate
) : (LazyItemScope, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(
        it: LazyItemScope,
        index: Int, composer: Composer, changed: Int
    ) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        var dirty = changed
        // With no bits from the caller, compare it with the stored value: 0x4 means changed, 0x2
        // unchanged.
        if ((changed and 0x6) == 0) {
            dirty = dirty or if (composer.changed(it)) 0x4 else 0x2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // The body is skipped only when every parameter is reported unchanged and no forced run is
        // flagged.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) traceEventStart(
                2039820996,
                dirty,
                -0x1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
            )
            val playlist = itemsList[index]
            composer.startReplaceGroup(167052437)
            sourceInformation(
                composer,
                "CN(playlist)*106@4117L444,104@4016L566:MFAddEventListScreen.kt#hgee0k"
            )
            sourceInformationMarkerStart(composer, 1945054548, "CC(remember):MFAddEventListScreen.kt#9igjgp")
            // Uses `or`, not `||`, so all three instances are always compared and recorded.
            val invalid = composer.changedInstance(playlist) or
                composer.changedInstance(navController) or
                composer.changedInstance(selectedDate)
            var remembered = composer.rememberedValue()
            // The click lambda is rebuilt only when playlist, navController or selectedDate
            // changed, or nothing was stored yet.
            if (invalid || remembered === Composer.Empty) {
                // A missing or mistyped TITEL, LANG or ID becomes "" or 0. Playlists pass their ID
                // as the fourth argument and 0 as the fifth.
                remembered = {
                    val title = playlist["TITEL"] as? String ?: ""
                    val lang = (playlist["LANG"] as? Int) ?: 0
                    val id = playlist["ID"] as? Int ?: 0
                    navController.navigate(
                        Screen.CreateCalendarEvent.pass(
                            selectedDate.toString(),
                            title,
                            lang,
                            id,
                            0
                        )
                    )
                }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            // The replace group opened above must be closed after this call, or the composer's
            // group structure breaks.
            AddEventPlaylistItem(playlist, onClick, composer, 0x0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Renders one lazy-list row for the event at an index in items. Type 2 entries without a title are
 * skipped, and DayEventRow gets a last-row flag and a remembered click handler.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel

class DayTimelineItemContent(private val items: List<Map<String, Any>>, private val events: List<Map<String, Any>>, private val navController: NavController, private val audioViewModel: AudioViewModel, private val onContentClick: (Map<String, Any>) -> Unit) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val event = items[index]

        val type = event["TYPE"] as? Int ?: 0
        val title = event["TITEL"] as? String ?: ""
        // Type 2 events with an empty title render nothing.
        if (type == 2 && title.isEmpty()) return

        // Maps compare by content, so any entry equal to the final element of events is flagged as
        // last.
        val isLast = event == events.last()

        val onClick = remember(onContentClick, event) { { _: Map<String, Any?> -> onContentClick(event) } }
        DayEventRow(event, isLast, navController, audioViewModel, onClick)
    }
}

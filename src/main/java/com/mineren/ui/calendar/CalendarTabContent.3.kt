package com.mineren.ui.calendar

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.OpenSans

// Event list of one day; a horizontal swipe of more than 80 px switches to the next or previous day.
@Composable
fun DayTimeline(
    events: List<Map<String, Any>>,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onSwipeLeft: () -> Unit = {},
    onSwipeRight: () -> Unit = {},
    onContentClick: (Map<String, Any>) -> Unit = {}
) {
    // Sums the horizontal drag of one gesture. It is reset at drag start and end so gestures never
    // add up.
    var dragTotal by remember { mutableStateOf(0f) }
    if (events.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Keine Termine für diesen Tag", color = Color.White.copy(alpha = 0.4f), fontSize = 14.sp,
                fontFamily = OpenSans)
        }
        // The early return means an empty day has no swipe handler, so the day cannot be changed
        // by swiping from it.
        return
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectHorizontalDragGestures(
                    onDragStart = { dragTotal = 0f },
                    onDragEnd = {
                        when {
                            // Negative drag means the finger moved left. The threshold is in raw
                            // pixels, so the physical distance varies with screen density, and
                            // exactly 80 triggers nothing.
                            dragTotal < -80f -> onSwipeLeft()
                            dragTotal >  80f -> onSwipeRight()
                        }
                        dragTotal = 0f
                    },
                    onHorizontalDrag = { change, dx ->
                        change.consume()
                        dragTotal += dx
                    }
                )
            }
            .padding(bottom = 120.dp),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // Rows are addressed by index without keys.
        items(events.size) { idx ->
            EventRow(Modifier, events[idx], navController, audioViewModel, onContentClick)
        }
    }
}

package com.mineren.ui.calendar

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun createCalendarEventScreenLambda55(list: List<Int>, selectedState: MutableState<Int>, index: Int) {
    // An index outside the list falls back to 0 instead of throwing.
    createCalendarEventScreenLambda9(selectedState, list.getOrNull(index) ?: 0)
}

fun createCalendarEventScreenLambda58(
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    timeTextState: MutableState<String>,
    timePickerOpen: MutableState<Boolean>
) {
    val hour = createCalendarEventScreenLambda5(hourState)
    val minute = createCalendarEventScreenLambda8(minuteState)
    // Both parts are zero-padded to two digits, so hour 9 and minute 5 give "09:05".
    createCalendarEventScreenLambda23(timeTextState, "%02d:%02d".format(hour, minute))
    // The flag is set to true after the text is written.
    createCalendarEventScreenLambda20(timePickerOpen, true)
}

fun createCalendarEventScreenLambda64(selectedState: MutableState<Int>, stepState: MutableState<Int>, index: Int) {
    createCalendarEventScreenLambda12(selectedState, index)
    // Choosing option 0 also resets the step state to 1. Other options leave it unchanged.
    if (index == 0) {
        createCalendarEventScreenLambda15(stepState, 1)
    }
}

fun createCalendarEventScreenLambda66(countState: MutableState<Int>) {
    // The count never drops below 1. A value of 1 or less stays as it is.
    if (createCalendarEventScreenLambda14(countState) > 1) {
        createCalendarEventScreenLambda15(countState, createCalendarEventScreenLambda14(countState) - 1)
    }
}

// Increments the count and returns the value it had before.
fun createCalendarEventScreenLambda68(countState: MutableState<Int>): Int {
    val current = createCalendarEventScreenLambda14(countState)
    createCalendarEventScreenLambda15(countState, current + 1)
    return current
}

fun createCalendarEventScreenLambda70(action: () -> Unit) {
    action()
}

fun createCalendarEventScreenLambda76(selectedList: SnapshotStateList<Int>, index: Int) {
    // Toggles membership: the value is removed if present, otherwise appended. This is
    // remove(element), not removeAt, so the Int is matched by value. Toggling alone keeps each
    // value in the list at most once.
    if (selectedList.contains(index)) {
        selectedList.remove(index)
    } else {
        selectedList.add(index)
    }
}

fun createCalendarEventScreenLambda79(
    scope: CoroutineScope,
    hour: Int,
    minute: Int,
    date: LocalDate,
    endHour: Int,
    endMinute: Int,
    manager: DatabaseManager,
    context: Context,
    selectedList: SnapshotStateList<Int>,
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    timeTextState: MutableState<String>,
    timePickerOpen: MutableState<Boolean>,
    extraState: MutableState<Boolean>,
    controller: NavController,
) {
    // The save runs on the IO dispatcher so database work stays off the calling thread. This
    // function returns before the save finishes.
    scope.launch(Dispatchers.IO) {
        createCalendarEventCoroutine(
            hour, minute, date,
            endHour, endMinute,
            manager, context, selectedList,
            hourState, minuteState,
            timeTextState, timePickerOpen,
            extraState, controller
        )
    }
}

@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 4.dp),
        color = Color.White.copy(alpha = 0.85f),
        fontSize = 17.sp,
        fontFamily = OpenSans,
    )
}

@Composable
fun SegmentedRow(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(schwarz2, RoundedCornerShape(10.dp))
            .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Every option gets weight 1f, so all segments are the same width. A selected index
        // outside the labels highlights none.
        labels.forEachIndexed { i, label ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (selected == i) schwarz1 else Color.Transparent)
                    .clickable { onSelect(i) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = gold,
                    fontSize = 14.sp,
                    fontWeight = if (selected == i) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

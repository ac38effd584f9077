package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.gold
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate

@Composable
fun WeekStrip(
    weekStart: LocalDate,
    selectedDate: LocalDate,
    onDateClick: (LocalDate) -> Unit
) {
    // LocalDate.now() uses the system default zone and is read on every recomposition, so the
    // "today" mark moves to the next day on the first recomposition after midnight.
    val realToday = LocalDate.now()
    // Labels are picked by offset from weekStart, not by dayDate.dayOfWeek, so they only match the
    // dates when weekStart is the day the first label stands for.
    val daysOfWeek = listOf("M", "D", "M", "D", "F", "S", "S")

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Seven offsets, 0 through 6, one per entry in daysOfWeek. A wider range would index past
        // the list and throw.
        for (i in 0..6) {
            val dayDate = weekStart.plusDays(i.toLong())
            val isSelected = dayDate == selectedDate
            val isToday = dayDate == realToday

            // Equal weights give every day the same width. The whole column, label included, takes
            // the tap.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onDateClick(dayDate) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = daysOfWeek[i],
                    fontSize = 12.sp,
                    color = Color.White.copy(alpha = 0.5f),
                    textAlign = TextAlign.Center,
                    fontFamily = OpenSans
                )
                Spacer(modifier = Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // Only a selected day gets a fill. Today without selection is
                                // marked by red text alone.
                                isSelected && isToday -> gold
                                isSelected -> gold.copy(alpha = 0.25f)
                                else -> Color.Transparent
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = dayDate.dayOfMonth.toString(),
                        fontSize = 16.sp,
                        fontWeight = if (isSelected || isToday) FontWeight.Bold else FontWeight.Normal,
                        color = when {
                            // Order matters here: selected-and-today must come first, and today is
                            // checked before selected, so a selected today never falls through to
                            // the gold text.
                            isSelected && isToday -> schwarz1
                            isToday -> Color.Red
                            isSelected -> gold
                            else -> Color.White.copy(alpha = 0.75f)
                        },
                        textAlign = TextAlign.Center,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}

private fun setSelectedDate(mutableState: MutableState<LocalDate>, value: LocalDate) {
    mutableState.value = value
}

private fun setEvents(mutableState: MutableState<List<Map<String, Any>>>, value: List<Map<String, Any>>) {
    mutableState.value = value
}

private fun setSelectedEvent(mutableState: MutableState<Map<String, Any>?>, value: Map<String, Any>?) {
    mutableState.value = value
}

private fun initialPage(): Int = 1000

private fun identity(i: Int): Int = i
private fun negate(i: Int): Int = -i

private fun negateAlt(i: Int): Int = -i
private fun identityAlt(i: Int): Int = i

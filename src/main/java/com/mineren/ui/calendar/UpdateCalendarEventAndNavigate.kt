/*
 * Saves an edited event's new times and title, then returns to the main screen. Both times pass
 * through timeToSeconds, the event's notification is rebuilt, and navigation runs on the main
 * thread.
 */
package com.mineren.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//Time Format is NOT DATETIME !!!!

suspend fun updateCalendarEventAndNavigate(
    endMinute: Int,
    endHour: Int,
    dbHelper: DatabaseManager,
    id: Int,
    selectedHour: MutableState<Int>,
    selectedMinute: MutableState<Int>,
    eventTitel: MutableState<String>,
    navController: NavController
) {

    val startTime = timeToSeconds(
        selectedHour.value,
        selectedMinute.value
    )
    val endTime = timeToSeconds(endHour, endMinute)

    dbHelper.update_Event(
        id,
        startTime,
        endTime,
        eventTitel.value

    )
    // The alarm follows the new time and title.
    cancelEventNotification(navController.context, id)
    // Runs after the update, so dbHelper already holds the changed row.
    CalendarNotificationScheduler.restoreAll(navController.context, dbHelper)

    withContext(Dispatchers.Main) {
        // The flag is set on the main entry before popping, so the calendar can read it once it is
        // back on top.
        navController.getBackStackEntry(Screen.Main.route).savedStateHandle["refreshCalendar"] =
            true

        navController.popBackStack(Screen.Main.route, inclusive = false)
    }

}

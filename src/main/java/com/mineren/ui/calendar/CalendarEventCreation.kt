/*
 * Saves a calendar entry from the create screen's state as one event, a 30-event interval series
 * or 30 events per chosen weekday, then leaves the screen. run() writes each event and its message
 * row through DatabaseManager and, for visible events, reads the stored row back by date to hand
 * it to CalendarNotificationScheduler. Events of a series share one collector id from
 * pickUpSammelID. After all writes it switches to the main dispatcher, flags the main screen for
 * refresh and navigates back.
 */
package com.mineren.ui.calendar

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalendarEventCreation(
    private val endHour: Int, private val endMin: Int,
    private val selectedDate: LocalDate, private val pid: Int, private val wid: Int,
    private val dbHelper: DatabaseManager, private val context: Context,
    private val selectedWeekdays: SnapshotStateList<Int>,
    private val selectedHour: MutableState<Int>, private val selectedMin: MutableState<Int>,
    private val selectedOft: MutableState<Int>, private val titel: MutableState<String>,
    private val incValue: MutableState<Int>, private val navController: NavController
) {
    /**
     * Schedules from the row as read back for that date, not from the inserted values; if no row
     * of that day has the given ID, nothing is scheduled.
     */
    private fun scheduleFromDay(dateStr: String, eventId: Int, date: LocalDate) {
        dbHelper.getEventDay(dateStr).firstOrNull { it["ID"] == eventId }
            ?.let { CalendarNotificationScheduler.scheduleForEvent(context, it, date) }
    }

    suspend fun run() {
        // Computed once and reused by the once and interval branches; the weekly branch recomputes
        // the same values per event.
        val timeStart = timeToSeconds(selectedHour.value, selectedMin.value)
        val timeEnd = timeToSeconds(endHour, endMin)

        // A value other than 0, 1 or 2 writes nothing but still refreshes and leaves the screen
        // below.
        when (selectedOft.value) {
            0 -> { // Einmalig
                val dateStr = selectedDate.toString()
                val msgId = buildIdentifier(selectedDate, selectedHour.value, selectedMin.value, pid, wid)
                val eventId = dbHelper.add_Event(
                    dateStr, timeStart, timeEnd, 1, titel.value,
                    0, 0, pid, wid, 0, "", msgId
                )
                dbHelper.add_Message(msgId, 0, 1)

                // ALARM PLANEN (Einmalig)
                if (eventId > 0)
                    // A notification is scheduled only when the insert returned a positive id.
                    // The day's row carries the session and picture that the tapped alarm opens.
                    scheduleFromDay(dateStr, eventId, selectedDate)
            }

            1 -> { //Intervall
                // One collector id ties all 30 events and messages of the series together.
                val sammlerID = dbHelper.pickUpSammelID(1)
                var currDate = selectedDate

                //Wie viele Events werden erstellt (30)
                for (i in 0 until 30) {
                    val msgId = buildIdentifier(currDate, selectedHour.value, selectedMin.value, pid, wid)
                    val dateStr = currDate.toString()

                    val newId = dbHelper.add_Event(
                        dateStr, timeStart, timeEnd, 1, titel.value,
                        incValue.value, 1, pid, wid, sammlerID, "", msgId
                    )

                    //Nur die ersten 10 Nachrichten sind direkt sichtbar
                    val isVisible = if (i < 10) 1 else 0

                    // Events 10 to 29 are stored with invisible messages and get no alarm here.
                    dbHelper.add_Message(msgId, sammlerID, isVisible)

                    // ALARM PLANEN
                    if (newId > 0 && isVisible == 1) {
                        scheduleFromDay(dateStr, newId, currDate)
                    }
                    // With incValue 3 the events fall on the start date and 3, 6, ..., 87 days
                    // later; with 0 all 30 land on the same date.
                    currDate = currDate.plusDays(incValue.value.toLong())
                }
            }

            2 -> { // Wöchentlich
                // One collector id covers every weekday's series, so two chosen weekdays give 60
                // events under one id.
                val sammlerID = dbHelper.pickUpSammelID(1)
                // Stored with each event as sorted indices, e.g. a selection of 3 and 1 becomes
                // "1,3"; an empty selection writes no events.
                val daysStr = selectedWeekdays.sorted().joinToString(",")

                // Index 0 is Sunday through 5 for Friday; any other value maps to Saturday. A
                // duplicated index creates its series twice.
                selectedWeekdays.sorted().forEach { dIndex ->
                    val targetDay = when (dIndex) {
                        0 -> DayOfWeek.SUNDAY
                        1 -> DayOfWeek.MONDAY
                        2 -> DayOfWeek.TUESDAY
                        3 -> DayOfWeek.WEDNESDAY
                        4 -> DayOfWeek.THURSDAY
                        5 -> DayOfWeek.FRIDAY
                        else -> DayOfWeek.SATURDAY
                    }

                    // Finde das chronologisch ERSTE Datum dieses Wochentags ab dem aktuell ausgewählten Datum
                    var currDate = selectedDate
                    // Advances at most six days, so the selected date itself can be first: a
                    // Wednesday start with Monday chosen yields the following Monday.
                    while (currDate.dayOfWeek != targetDay) {
                        currDate = currDate.plusDays(1)
                    }

                    // Erzeuge Events für diesen Wochentag (-Menge)
                    for (i in 0 until 30) {
                        val msgId = buildIdentifier(
                            currDate,
                            selectedHour.value,
                            selectedMin.value,
                            pid,
                            wid
                        )
                        val dateStr = currDate.toString()
                        val newId = dbHelper.add_Event(
                            dateStr, timeToSeconds(
                                selectedHour.value, selectedMin.value),
                            timeToSeconds(
                                endHour, endMin), 1, titel.value, incValue.value,
                            2, pid, wid, sammlerID, daysStr, msgId
                        )

                        // As in the interval branch, only the first 10 dates per weekday get
                        // visible messages and alarms; dates step incValue weeks, so 2 gives a
                        // 14-day gap.
                        val isVisible = if (i < 10) 1 else 0
                        dbHelper.add_Message(msgId, sammlerID, isVisible)

                        // ALARM PLANEN
                        if (newId > 0 && isVisible == 1) {
                            scheduleFromDay(dateStr, newId, currDate)
                        }

                        // Spring zum nächsten Eintrag (-Menge* 7 Tage später)
                        currDate = currDate.plusDays((incValue.value * 7).toLong())
                    }
                }
            }
        }

        //Beende Screen
        withContext(Dispatchers.Main) {
            // NavController must be used on the main thread. getBackStackEntry throws when the
            // main route is not on the back stack; the exception is swallowed so the screen is
            // still left, just without the refresh flag.
            try {
                // Versuche, den Handle zu bekommen
                val entry = navController.getBackStackEntry(Screen.Main.route)

                // Wenn gefunden: Setze refresh-Signal
                entry
                    .savedStateHandle["refreshCalendar"] = true
            } catch (e: Exception) {
            }

            val backStack =
                navController.currentBackStack.value //Aktueller Backstack
            // True when any back stack entry's route begins with add_calendar_event.
            val isModal =
                backStack.any { it.destination.route?.startsWith("add_calendar_event") == true }
            if (backStack.isNotEmpty() && isModal) {
                // Pops everything above the main screen in one step while keeping the main entry
                // itself.
                navController.popBackStack(Screen.Main.route, false)
            } else {
                // Otherwise only one level is left, as an ordinary back navigation.
                navController.navigateUp()
            }
        }
    }
}

/** The create screen's save: books the events through [CalendarEventCreation]. */
suspend fun createCalendarEventCoroutine(
    endHour: Int, endMin: Int, selectedDate: LocalDate, pid: Int, wid: Int,
    dbHelper: DatabaseManager, context: Context, selectedWeekdays: SnapshotStateList<Int>,
    selectedHour: MutableState<Int>, selectedMin: MutableState<Int>,
    selectedOft: MutableState<Int>, titel: MutableState<String>,
    incValue: MutableState<Int>, navController: NavController
) = CalendarEventCreation(
    endHour, endMin, selectedDate, pid, wid, dbHelper, context, selectedWeekdays,
    selectedHour, selectedMin, selectedOft, titel, incValue, navController
).run()

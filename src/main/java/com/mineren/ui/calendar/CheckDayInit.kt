/*
 * Builds one day's event list. The day's row is looked up by an integer key and created if it is
 * missing. Stored events are read by the ISO date string and placed between two synthetic entries
 * for the audio start and end times. The database calls run in the caller's context; only the
 * final state writes switch to the main dispatcher.
 */
package com.mineren.ui.calendar

import androidx.compose.runtime.MutableState
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lädt alle Events für [date] aus der DB (legt den Tag bei Bedarf an), fügt die virtuellen
 * Morning- und Evening-Events hinzu und aktualisiert [dayEvents] und [isLoading] auf dem Main-Thread.
 */
suspend fun checkDayInit(
    date: LocalDate,
    dbHelper: DatabaseManager,
    audioViewModel: AudioViewModel,
    dayEvents: MutableState<List<Map<String, Any>>>,
    isLoading: MutableState<Boolean>,
) {
    val dayStr = date.toString()
    // Removing the dashes from the yyyy-MM-dd text turns the date into an Int of the form
    // yyyyMMdd.
    val dayInt = dayStr.replace("-", "").toInt()
    val tag = dbHelper.getEventTag(dayInt)
    // A tag of 0 counts as no entry for this day.
    if (tag == 0) dbHelper.insertEventTag(dayInt)

    val dbEvents = dbHelper.getEventDay(dayStr).toMutableList()

    val dawnEvent = mapOf<String, Any>(
        "ID" to -1,
        "EVVON" to audioViewModel.tBegin,
        "TIMELABEL" to audioViewModel.tBegin,
        "TITEL" to "Ein wundervoller Tag beginnt",
        "TYPE" to 0,
        "SUBTYPE" to "MORNING",
        "PLAYLIST" to 0,
        "WORKID" to 0,
        "SCHNITT" to 0,
        "PICI" to 0
    )
    val nightEvent = mapOf<String, Any>(
        "ID" to -2,
        "EVVON" to audioViewModel.tEnde,
        "TIMELABEL" to audioViewModel.tEnde,
        "TITEL" to "Ausruhen und Entspannen",
        "TYPE" to 0,
        "SUBTYPE" to "EVENING",
        "PLAYLIST" to 0,
        "WORKID" to 0,
        "SCHNITT" to 0,
        "PICI" to 0
    )

    val events = mutableListOf<Map<String, Any>>()
    events.add(dawnEvent)
    events.addAll(dbEvents)
    // The evening entry always comes last, after the stored events in the order the query returns
    // them.
    events.add(nightEvent)

    withContext(Dispatchers.Main) {
        dayEvents.value = events
        isLoading.value = false
    }
}

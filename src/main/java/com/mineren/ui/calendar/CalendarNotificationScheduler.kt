/*
 * Turns calendar event rows, which are maps keyed by column name, into alarm schedules.
 * scheduleForEvent checks and parses one row and then hands it to scheduleEventNotification.
 * restoreAll re-runs scheduleForEvent for type-1 events on each of the next days. cancelForEvent
 * only delegates by event id.
 */
package com.mineren.ui.calendar

import android.content.Context
import android.util.Log
import com.mineren.ui.tools.DatabaseManager
import java.time.LocalDate

object CalendarNotificationScheduler {

    fun scheduleForEvent(context: Context, event: Map<String, Any>, date: LocalDate) {
        // A missing or wrongly typed ID, TITEL or EVVON returns silently, while the other ids
        // default to 0.
        val eventId  = event["ID"] as? Int ?: return
        val titel    = event["TITEL"] as? String ?: return
        val pid      = event["PLAYLIST"] as? Int ?: 0
        val wid      = event["WORKID"] as? Int ?: 0
        val sid      = event["SID"] as? Int ?: 0
        val pici     = event["PICI"] as? Int ?: 0

        val startStr = event["EVVON"] as? String ?: return
        // EVVON must be exactly "H:M". For example, "09:30" gives 9 and 30, while "09:30:00" has
        // three parts and is skipped.
        val parts    = startStr.split(":")
        if (parts.size != 2) return
        val startH   = parts[0].toIntOrNull() ?: return
        val startM   = parts[1].toIntOrNull() ?: return

        // Rows with an id of 0 or less, or with an empty title, are never scheduled.
        if (eventId <= 0 || titel.isEmpty()) return
        scheduleEventNotification(context, eventId, titel, pid, wid, sid, pici, date, startH, startM)
    }

    fun restoreAll(context: Context, dbHelper: DatabaseManager) {
        try {
            val today = LocalDate.now()
            // The range 0..30 is inclusive, so it covers today plus 30 days, 31 in all.
            for (i in 0..30) {
                val date   = today.plusDays(i.toLong())
                val events = dbHelper.getEventDay(date.toString())
                // A missing TYPE counts as 0, so that event is skipped.
                events.filter { (it["TYPE"] as? Int ?: 0) == 1 }
                    .forEach { scheduleForEvent(context, it, date) }
            }
            android.util.Log.d("CalendarNotif", "Alle Alarme wiederhergestellt")
        } catch (e: Exception) {
            android.util.Log.e("CalendarNotif", "Fehler beim Wiederherstellen: ${e.message}")
        }
    }

    fun cancelForEvent(context: Context, eventId: Int) {
        cancelEventNotification(context, eventId)
    }
}

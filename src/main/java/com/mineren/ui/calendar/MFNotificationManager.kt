/*
 * Schedules and cancels reminder alarms for calendar events. scheduleEventNotification packs the
 * event fields into an intent for CalendarAlarmReceiver and wraps it in a broadcast PendingIntent
 * whose request code is eventId plus 10000. It then hands that PendingIntent to AlarmManager.
 * cancelEventNotification derives the same code to find that PendingIntent again. The channel and
 * the extras keys are shared with the code that posts the notification and the code that handles a
 * tap on it.
 */
package com.mineren.ui.calendar

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.time.LocalDate
import java.time.ZoneId

// ── Notification Channel ─────────────────────────────────────

const val CALENDAR_CHANNEL_ID = "calendar_events_channel"
/**
 * A fixed notification id for calendar reminders.
 */
const val CALENDAR_NOTIF_ID   = 3001

/**
 * Re-creating a channel with the same id does not add a second channel, so calling this more than
 * once is harmless.
 */
fun createCalendarNotificationChannel(context: Context) {
    val channel = NotificationChannel(
        CALENDAR_CHANNEL_ID,
        "Kalender Ereignisse",
        NotificationManager.IMPORTANCE_HIGH
    ).apply {
        description = "Benachrichtigungen für Kalender-Termine"
        enableVibration(true)
        enableLights(true)
    }
    context.getSystemService(NotificationManager::class.java)
        .createNotificationChannel(channel)
}


// ── Extras-Keys ───────────────────────────────────────────────
const val EXTRA_EVENT_ID    = "event_id"
/**
 * The keys must match between the writer here and the readers of the intent.
 */
const val EXTRA_EVENT_TITEL = "event_titel"
const val EXTRA_EVENT_PID   = "event_pid"
const val EXTRA_EVENT_WID   = "event_wid"
const val EXTRA_EVENT_SID   = "event_sid"
const val EXTRA_EVENT_PICI  = "event_pici"
const val EXTRA_NOTIF_ID    = "notif_id"


// ── AlarmManager: EXACT ALARM setzen ─────────────────────────

fun scheduleEventNotification(
    context  : Context,
    eventId  : Int,
    titel    : String,
    pid      : Int,
    wid      : Int,
    sid      : Int,
    pici     : Int,
    date     : LocalDate,
    hour     : Int,
    minute   : Int
) {
    // The wall-clock time is converted using the device's default time zone at the moment of
    // scheduling.
    val am = context.getSystemService(android.app.AlarmManager::class.java)

    // Triggerzeit berechnen
    val triggerMillis = date
        .atTime(hour, minute)
        .atZone(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()

    // Nur senden wenn Zeit in der Zukunft liegt
    if (triggerMillis <= System.currentTimeMillis()) {
        Log.d("CalendarNotif", "Event liegt in der Vergangenheit – kein Alarm")
        return
    }

    // For example, eventId 7 gives request code 10007. cancelEventNotification must derive it the
    // same way.
    val notifId = eventId + 10000  // Eindeutige ID
    val intent  = Intent(context, CalendarAlarmReceiver::class.java).apply {
        putExtra(EXTRA_EVENT_ID,    eventId)
        putExtra(EXTRA_EVENT_TITEL, titel)
        putExtra(EXTRA_EVENT_PID,   pid)
        putExtra(EXTRA_EVENT_WID,   wid)
        putExtra(EXTRA_EVENT_SID,   sid)
        putExtra(EXTRA_EVENT_PICI,  pici)
        putExtra(EXTRA_NOTIF_ID,    notifId)
    }

    // Scheduling the same eventId again matches this PendingIntent. FLAG_UPDATE_CURRENT replaces
    // its extras, and AlarmManager replaces the earlier alarm.
    val pi = PendingIntent.getBroadcast(
        context,
        notifId,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    try {
        // From Android 12 on, exact alarms need permission. Without it, set() delivers inexactly
        // and may be deferred while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (am.canScheduleExactAlarms()) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pi)
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerMillis, pi)
            }
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pi)
        }
        Log.d("CalendarNotif", "Alarm gesetzt für $date $hour:$minute – eventId=$eventId")
    } catch (e: Exception) {
        // Failures are only logged, so the caller cannot tell whether an alarm was set.
        Log.e("CalendarNotif", "Fehler beim Setzen des Alarms: ${e.message}")
    }
}

/**
 * Alarm für einen Kalender-Eintrag canceln.
 */
fun cancelEventNotification(context: Context, eventId: Int) {
    val am      = context.getSystemService(android.app.AlarmManager::class.java)
    val notifId = eventId + 10000
    // Extras are ignored when PendingIntents are matched, so a bare intent with the same component
    // and request code finds the scheduled one.
    val intent  = Intent(context, CalendarAlarmReceiver::class.java)
    // FLAG_NO_CREATE returns null when no alarm was scheduled for this event, and the block below
    // is then skipped.
    val pi      = PendingIntent.getBroadcast(
        context, notifId, intent,
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
    )
    pi?.let {
        // This removes the alarm, and the next line also invalidates the PendingIntent itself.
        am.cancel(it)
        it.cancel()
        Log.d("CalendarNotif", "Alarm gelöscht für eventId=$eventId")
    }
}

/*
 * Plays an alarm sound and posts a tappable event notification when this broadcast arrives. The
 * sound is played first, then the notification is shown. The player lives in the companion object,
 * so it outlasts this receiver call and stopAlarmSound can end it from anywhere. playAlarmSound
 * calls stopAlarmSound before creating a new player, so at most one player is held in the field.
 * Tapping the notification reopens MainActivity with the same event extras the alarm carried.
 */
package com.mineren.ui.calendar

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import androidx.core.app.NotificationCompat
import com.mineren.MainActivity
import com.mineren.R

class CalendarAlarmReceiver : BroadcastReceiver() {

    companion object {
        // Statisches MediaPlayer-Feld — läuft unabhängig von der Activity!
        var alarmMediaPlayer: MediaPlayer? = null

        /**
         * Stops the player if it is still playing, then releases it. When the field is null this
         * does nothing.
         */
        fun stopAlarmSound() {
            try {
                alarmMediaPlayer?.apply {
                    if (isPlaying) stop()
                    release()
                }
            } catch (e: Exception) {
                Log.e("CalendarNotif", "stopAlarmSound Fehler: ${e.message}")
            } finally {
                // Clearing the field in finally drops the reference even if stop or release
                // throws, so the next call never reuses a broken player.
                alarmMediaPlayer = null
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to 0, and the title falls back to "Termin".
        val eventId  = intent.getIntExtra("event_id", 0)
        val titel    = intent.getStringExtra("event_titel") ?: "Termin"
        val pid      = intent.getIntExtra("event_pid", 0)
        val wid      = intent.getIntExtra("event_wid", 0)
        val sid      = intent.getIntExtra("event_sid", 0)
        val pici     = intent.getIntExtra("event_pici", 0)
        // If notif_id is absent, every such alarm uses 3001, so a later notification replaces an
        // earlier one.
        val notifId  = intent.getIntExtra("notif_id", 3001)

        android.util.Log.d("CalendarNotif", "Alarm ausgelöst: $titel pid=$pid wid=$wid")

        // 1. Sound direkt im Receiver starten
        playAlarmSound(context)

        // 2. Dismissible Notification zeigen
        showEventNotification(context, eventId, titel, pid, wid, sid, pici, notifId)
    }

    private fun playAlarmSound(context: Context) {
        try {
            // Vorherigen Sound stoppen
            stopAlarmSound()

            // If this returns null, there is no sound, but the notification is still shown.
            // The alarm usage is given to create(), since it takes effect only before prepare.
            val mp = MediaPlayer.create(context, R.raw.roman_v,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
                context.getSystemService(AudioManager::class.java).generateAudioSessionId()
            )
            if (mp == null) {
                Log.e("CalendarNotif", "MediaPlayer.create() returned null")
                return
            }

            // Nach Abspielen automatisch aufräumen
            mp.setOnCompletionListener {
                // The field is cleared before release, so a later stopAlarmSound will not touch a
                // player that has already been released.
                alarmMediaPlayer = null
                mp.release()
            }

            mp.start()
            // The field is set only after start succeeds.
            alarmMediaPlayer = mp
            Log.d("CalendarNotif", "Alarm-Sound gestartet ✅")

        } catch (e: Exception) {
            Log.e("CalendarNotif", "Sound Fehler: ${e.message}")
        }
    }

    private fun showEventNotification(
        context: Context, eventId: Int, titel: String,
        pid: Int, wid: Int, sid: Int, pici: Int, notifId: Int
    ) {
        // MainActivity öffnen beim Antippen
        val launchIntent = Intent(context, com.mineren.MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver's non-activity context.
            // CLEAR_TOP reuses an existing MainActivity instance instead of stacking a new one on
            // top.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("event_id", eventId)
            putExtra("event_titel", titel)
            putExtra("event_pid", pid)
            putExtra("event_wid", wid)
            putExtra("event_sid", sid)
            putExtra("event_pici", pici)
            putExtra("FROM_NOTIFICATION", true)
        }

        // Using notifId as the request code keeps the PendingIntents of different notifications
        // apart. FLAG_UPDATE_CURRENT overwrites the extras of an existing intent with the same
        // code.
        val pendingIntent = PendingIntent.getActivity(
            context, notifId,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The vibration pattern is 0 ms delay, 500 ms on, 200 ms off and 500 ms on.
        val notification = NotificationCompat.Builder(context, "calendar_events_channel")
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle("mineRen – Dein Termin beginnt")
            .setContentText(titel)
            .setStyle(NotificationCompat.BigTextStyle().bigText(titel))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)              // weg bei antippen oder X
            .setContentIntent(pendingIntent)
            .setVibrate(longArrayOf(0L, 500L, 200L, 500L))
            .build()

        val manager = context.getSystemService(NotificationManager::class.java)
        // Posting with an id that is already shown replaces that notification.
        manager.notify(notifId, notification)
    }
}

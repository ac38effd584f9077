/*
 * Turns a tap on a calendar notification into navigation. The intent must carry FROM_NOTIFICATION
 * set to true and a positive event id. The event fields are read from extras keyed by the shared
 * EXTRA_ constants. After a short delay, the app opens either a playlist or the audio player.
 */
package com.mineren.ui.calendar

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen

// ── Notification-Tap Deep Link Handler ───────────────────────

fun handleCalendarNotificationIntent(
    intent: Intent?,
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    // A null intent, a missing flag or a false flag all end here.
    if (intent?.getBooleanExtra("FROM_NOTIFICATION", false) != true) return

    // Missing int extras fall back to 0, and every later check treats 0 as absent.
    val eventId    = intent.getIntExtra(EXTRA_EVENT_ID, 0)
    val titel      = intent.getStringExtra(EXTRA_EVENT_TITEL) ?: ""
    val pid        = intent.getIntExtra(EXTRA_EVENT_PID, 0)
    val wid        = intent.getIntExtra(EXTRA_EVENT_WID, 0)
    val sid        = intent.getIntExtra(EXTRA_EVENT_SID, 0)
    val pici       = intent.getIntExtra(EXTRA_EVENT_PICI, 0)

    Log.d("CalendarNotif", "Notification tap: titel=$titel pid=$pid wid=$wid sid=$sid")

    // The event id only gates the navigation and is not passed on.
    if (eventId <= 0) return

    // The block runs on the main looper 500 ms later. The caller returns at once, and the session
    // fallback below is read when the block runs, not now.
    Handler(Looper.getMainLooper()).postDelayed({
        when {
            // A playlist id wins over a track id. If both are 0 or below, nothing is opened.
            pid > 0 -> {
                // → PlayItems
                navController.navigate(
                    Screen.PlayItems.pass(
                        playlistId = pid,
                        sessionID  = if (sid > 0) sid else audioViewModel.currentSessionID,
                        picName    = pici,
                        libtitel   = titel,
                        autostart  = true
                    )
                )
            }
            // Here the session id is passed as the player id, and wid becomes the start track.
            wid > 0 -> {
                // → AudioPlayer
                navController.navigate(
                    Screen.AudioPlayer.pass(
                        id           = if (sid > 0) sid else audioViewModel.currentSessionID,
                        picName      = pici,
                        startTrackId = wid
                    )
                )
            }
        }
    }, 500L)
}

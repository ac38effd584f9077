/*
 * Cleans up when the mini player's composable leaves the screen. dispose ends the open tracking
 * row with the current position and duration. It frees the shared MiniPlayerState and its
 * notification only when no URL is set. Then it reloads the session list for the current level and
 * runs add30Tage.
 */
package com.mineren.ui.session

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.add30Tage
import com.mineren.ui.tools.DatabaseManager

class MiniAudioPlayerDisposable(private val context: Context,
                                private val audioViewModel: AudioViewModel,
                                private val dbHelper: DatabaseManager,
                                private val trackingId: MutableState<Int>,
                                private val currentPos: MutableState<Long>,
                                private val durationFormatted: MutableState<String>,
                                private val durationMs: MutableState<Long>) :  DisposableEffectResult {
    override fun dispose() {
        // 1) Tracking beenden
        finishTracking(trackingId, currentPos, durationFormatted, durationMs, dbHelper, "Screen verlassen")

        // 2) Player nur freigeben, wenn keine URL mehr gesetzt ist
        if (MiniPlayerState.currentUrl.isEmpty()) {
            MiniPlayerState.releaseAll()
            // Notification entfernen
            MiniPlayerNotification.cancel(context)
        }

        // 3) Favoritenliste refreshen
        audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)
        add30Tage(audioViewModel, audioViewModel.creDat, context, dbHelper)
    }
}

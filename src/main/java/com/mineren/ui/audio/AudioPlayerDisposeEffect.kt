/*
 * When the audio player screen is disposed, this unregisters the state receiver, saves playback
 * progress for an open tracking entry on an IO coroutine, reloads the session list for the current
 * level, and copies the screen's Compose state into the view model. The progress values and the id
 * reset happen before any of the later steps.
 */
package com.mineren.ui.audio

import android.content.Context
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mineren.ui.favoriten.add30Tage
import com.mineren.ui.tools.DatabaseManager
import kotlinx.coroutines.launch

internal class AudioPlayerDisposeEffect(
    private val context: Context,
    private val receiver: PlayerStateReceiver,
    private val audioViewModel: AudioViewModel,
    private val dbHelper: DatabaseManager,
    private val currentTrackIndex: androidx.compose.runtime.MutableState<Int>,
    private val isPlaying: androidx.compose.runtime.MutableState<Boolean>,
    private val backgroundVolume: androidx.compose.runtime.MutableState<Float>,
    private val speechSpeed: androidx.compose.runtime.MutableState<Float>
) : DisposableEffectResult {
    override fun dispose() {
        // Receiver abmelden
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        // A tracking id of zero or less means nothing is being tracked; resetting it to 0
        // afterwards makes a repeated dispose skip the save.
        val id = audioViewModel.currentTrackingId
        if (id > 0) {
            // Values are captured here, before launching, so the background write uses the
            // progress at the moment the screen was left.
            val pos = audioViewModel.currentTrackPosition
            val dur = audioViewModel.currentDurationFormatted
            val ms = audioViewModel.currentDurationMs
            kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                try {
                    com.mineren.ui.tools.DatabaseManager(context)
                        .updTrackingData(id, dur, pos, ms.toLong())
                    Log.d("AudioPlayerScreen",
                        "updTrackingData (Screen verlassen): id=$id pos=$pos")
                } catch (e: Exception) {
                    Log.e("AudioPlayerScreen", "updTrackingData Fehler: ${e.message}")
                }
            }
            audioViewModel.currentTrackingId = 0
        }
        audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)

        add30Tage(audioViewModel, audioViewModel.creDat,context, dbHelper)
        // Copy the screen's current track, play state, background volume and speech speed into
        // view model fields, then clear the initialized flag.
        audioViewModel.savedTrackIndex = currentTrackIndex.value
        audioViewModel.savedIsPlaying = isPlaying.value
        audioViewModel.savedBackgroundVolume = backgroundVolume.value
        audioViewModel.savedSpeechSpeed = speechSpeed.value
        audioViewModel.audioPlayerInitialized = false
    }
}

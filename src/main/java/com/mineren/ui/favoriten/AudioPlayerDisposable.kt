package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

class AudioPlayerDisposable(
    private val mediaPlayer: MediaPlayer
) : DisposableEffectResult {
    override fun dispose() {
        // An exception from stop (a player not yet prepared) is swallowed, and release still runs.
        try {
            mediaPlayer.stop()
        } catch (_: Exception) { }
        mediaPlayer.release()
    }
}

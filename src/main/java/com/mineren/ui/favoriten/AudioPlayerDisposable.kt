package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

class AudioPlayerDisposable(
    private val mediaPlayer: MediaPlayer
) : DisposableEffectResult {
    override fun dispose() {
        // Exceptions from stop or release are swallowed, so disposal never throws.
        try {
            mediaPlayer.stop()
            mediaPlayer.release()
        } catch (_: Exception) { }
    }
}

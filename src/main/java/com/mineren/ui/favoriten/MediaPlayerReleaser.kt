package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

/**
 * DisposableEffectResult that stops and releases a MediaPlayer when disposed.
 */
class MediaPlayerReleaser(private val mediaPlayer: MediaPlayer) : DisposableEffectResult {
    override fun dispose() {
        // Stop comes before release, and the player cannot be used after release.
        mediaPlayer.stop()
        mediaPlayer.release()
    }
}

package com.mineren.ui.library

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

// Klasse für exoPlayer
class KaleidoskopPlayerDisposable(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    /**
     * The player cannot be reused after release; a new one is needed.
     */
    override fun dispose() {
        // Entfernt den Player, wenn das Composable entfernt wird
        exoPlayer.release()
    }
}

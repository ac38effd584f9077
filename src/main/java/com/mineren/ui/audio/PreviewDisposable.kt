/*
 * Disposal result that stops the audio preview when its effect leaves composition, passing the
 * shared player, URL and loading state to stopPreview.
 */
package com.mineren.ui.audio

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PreviewDisposable(
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val playingPreviewUrl: MutableState<String?>,
    private val isPreviewLoading: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() { stopPreview(previewPlayer, playingPreviewUrl, isPreviewLoading) }
}

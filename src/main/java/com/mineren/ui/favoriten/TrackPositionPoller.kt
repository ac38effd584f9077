package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Polls the MediaPlayer for its current position every 500ms while it is playing.
 * If playback stopped within the last second of the track, marks it as not playing
 * and rewinds to the beginning.
 */
suspend fun pollTrackPosition(
    mediaPlayer: MediaPlayer,
    currentPosition: MutableState<Int>,
    duration: MutableState<Int>,
    isPlaying: MutableState<Boolean>,
) {
    while (mediaPlayer.isPlaying) {
        currentPosition.value = mediaPlayer.currentPosition
        delay(500L)
    }
    // The check uses the last polled position, so a track that stops within 1000 ms of its end
    // counts as finished, e.g. 59200 of 60000.
    if (currentPosition.value >= duration.value - 1000) {
        isPlaying.value = false
        currentPosition.value = 0
        mediaPlayer.seekTo(0)
    }
}

/*
 * Seeks a MediaPlayer by dragging along a progress track: the pointer's x share of the track width
 * picks a point in the duration, and the shared position state follows.
 */
package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TrackSeekHandler(
    private val mediaPlayer: MediaPlayer,
    private val trackWidth: MutableState<Float>,
    private val duration: MutableState<Int>,
    private val currentPosition: MutableState<Int>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Beim Ziehen auf den relativen Anteil der Spur springen
        detectDragGestures { change, _ ->
            change.consume()
            // Skips drags while the width is zero, avoiding a division by zero.
            if (trackWidth.value > 0) {
                val x = change.position.x.coerceIn(0f, trackWidth.value)
                // E.g. x 150 on a 300 px track with duration 60000 gives 30000; clamping keeps
                // drags past either edge at 0 or the full duration.
                val newPos = ((x / trackWidth.value) * duration.value).toInt()
                mediaPlayer.seekTo(newPos)
                currentPosition.value = newPos
            }
        }
    }
}

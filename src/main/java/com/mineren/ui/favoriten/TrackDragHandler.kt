/*
 * Turns drag positions along a track of known width into MediaPlayer seeks, and writes each seek
 * target into the shared position state so the displayed position follows the finger.
 */
package com.mineren.ui.favoriten

import android.media.MediaPlayer
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler that converts horizontal drag gestures into seek operations.
 */
class TrackDragHandler(
    private val mediaPlayer: MediaPlayer,
    private val trackWidth: MutableState<Float>,
    private val duration: MutableState<Int>,
    private val currentPosition: MutableState<Int>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ ->
            change.consume()
            // Drags are ignored until a positive width is stored, which avoids dividing by zero.
            if (trackWidth.value > 0f) {
                // For example, x 150 on width 300 gives 0.5, and a 200000 ms duration gives a seek
                // to 100000; dragging past either edge clamps to 0 or the full duration.
                val fraction = (change.position.x / trackWidth.value).coerceIn(0f, 1f)
                val newPosition = (fraction * duration.value).toInt()
                mediaPlayer.seekTo(newPosition)
                currentPosition.value = newPosition
            }
        }
    }
}

/*
 * Moves a shared track index back or forward when previous or next broadcasts arrive, staying
 * within the list's bounds.
 */
package com.mineren.ui.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class PlaylistDetailReceiver(
    private val currentTrackIndex: MutableState<Int>,
    private val trackList: MutableState<List<Map<String, Any?>>>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
        // A null intent or any other action leaves the index unchanged.
        when (intent?.action) {
            "com.mineren.mini.PREV_TRACK" -> {
                val current = currentTrackIndex.value
                // Stops at the first track, so index 0 stays 0.
                if (current > 0)
                    currentTrackIndex.value = current - 1
            }

            "com.mineren.mini.NEXT_TRACK" -> {
                val current = currentTrackIndex.value
                // With 3 tracks the index stops at 2; an empty list gives -1, so it never
                // advances.
                val maxIndex = trackList.value.size - 1
                if (current < maxIndex)
                    currentTrackIndex.value = current + 1
            }
        }
    }
}

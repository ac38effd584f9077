/*
 * Copies player status from each broadcast intent into Compose MutableState holders, so
 * composables reading them recompose when playing, buffering, position, duration or track index
 * change.
 */
package com.mineren.ui.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

class SolfegioPlayerReceiver(
    private val startIndex: Int,
    private val isPlayingState: MutableState<Boolean>,
    private val isBufferingState: MutableState<Boolean>,
    private val currentPositionState: MutableState<Long>,
    private val durationState: MutableState<Long>,
    private val currentTrackIndexState: MutableState<Int>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return

        // Every state is overwritten on each broadcast, so an extra absent from the intent resets
        // its state to false or 0 rather than keeping the last value.
        isPlayingState.value = intent.getBooleanExtra("isPlaying", false)
        isBufferingState.value = intent.getBooleanExtra("isBuffering", false)
        currentPositionState.value = intent.getLongExtra("position", 0L)
        durationState.value = intent.getLongExtra("duration", 0L)
        // A missing trackIndex falls back to the constructor's startIndex, not to 0.
        currentTrackIndexState.value = intent.getIntExtra("trackIndex", startIndex)
    }

}

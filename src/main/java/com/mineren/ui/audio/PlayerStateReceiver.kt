/*
 * Turns local player broadcasts into Compose state for the audio screen. A PLAYER_STATE broadcast
 * overwrites play state, position, duration, track index, title and artist together.
 * PLAYER_FINISHED navigates back one screen. AudioPlayerDisposeEffect unregisters this receiver
 * when the screen is disposed.
 */
package com.mineren.ui.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.navigation.NavController

internal class PlayerStateReceiver(
    private val navController: NavController?,
    private val isPlaying: androidx.compose.runtime.MutableState<Boolean>,
    private val currentPosition: androidx.compose.runtime.MutableState<Long>,
    private val duration: androidx.compose.runtime.MutableState<Long>,
    private val currentTrackIndex: androidx.compose.runtime.MutableState<Int>,
    private val currentTitle: androidx.compose.runtime.MutableState<String>,
    private val currentArtist: androidx.compose.runtime.MutableState<String>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action matches no branch and changes nothing.
        when (intent?.action) {
            "com.mineren.PLAYER_STATE" -> {
                // Missing extras fall back to false, 0 or an empty string, so a broadcast lacking
                // a field resets that field instead of keeping its old value.
                isPlaying.value = intent?.getBooleanExtra("isPlaying", false) ?: false
                currentPosition.value = intent?.getLongExtra("position", 0L) ?: 0L
                duration.value = intent?.getLongExtra("duration", 0L) ?: 0L
                currentTrackIndex.value = intent?.getIntExtra("trackIndex", 0) ?: 0
                currentTitle.value = intent?.getStringExtra("trackTitle") ?: ""
                currentArtist.value = intent?.getStringExtra("trackArtist") ?: ""
            }
            "com.mineren.PLAYER_FINISHED" -> {
                Log.d("AudioPlayerScreen", "BROADCAST_FINISHED → navigateUp()")
                // With a null navController, the finish broadcast is only logged.
                navController?.navigateUp()
            }
        }

    }
}

/*
 * Holds playback state shared across components: two players, a playing flag, their URLs,
 * background volume and speed. pauseBoth and resumeBoth keep isPlaying in step with both players.
 * releaseAll frees the players and resets the fields.
 */
package com.mineren.ui.session

import android.media.MediaPlayer

object MiniPlayerState {
    var mainPlayer: MediaPlayer? = null
    var bgPlayer: MediaPlayer? = null
    var isPlaying: Boolean = false
    var currentUrl: String = ""
    var currentBgUrl: String = ""
    var bgVolume: Float = 0.1f
    var speechSpeed: Float = 1.0f

    fun pauseBoth() {
        mainPlayer?.let { if (it.isPlaying) it.pause() }
        bgPlayer?.let { if (it.isPlaying) it.pause() }
        isPlaying = false
    }

    fun resumeBoth() {
        // Speed is reapplied after starting; any exception from setting playback params is
        // ignored, so resuming still proceeds.
        mainPlayer?.let { if (!it.isPlaying) it.start(); try { it.playbackParams = it.playbackParams.setSpeed(speechSpeed) } catch (_: Exception) {} }
        bgPlayer?.let { if (!it.isPlaying) it.start() }
        isPlaying = true
    }

    fun releaseAll() {
        // Each player has its own try, so a failure on one still releases the other, and the
        // fields below are cleared in every case.
        try { mainPlayer?.let { if (it.isPlaying) it.stop(); it.reset(); it.release() } } catch (_: Exception) {}
        try { bgPlayer?.let { if (it.isPlaying) it.stop(); it.reset(); it.release() } } catch (_: Exception) {}
        mainPlayer = null
        bgPlayer = null
        isPlaying = false
        currentUrl = ""
        currentBgUrl = ""
    }
}

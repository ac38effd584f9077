package com.mineren.ui.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MiniPlayerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Toggles on the stored flag rather than on the players' own state. This mirrors
            // pauseBoth/resumeBoth.
            MiniPlayerNotification.ACTION_PLAY_PAUSE -> {
                if (MiniPlayerState.isPlaying) {
                    MiniPlayerState.mainPlayer?.let { if (it.isPlaying) it.pause() }
                    MiniPlayerState.bgPlayer?.let { if (it.isPlaying) it.pause() }
                    MiniPlayerState.isPlaying = false
                } else {
                    MiniPlayerState.mainPlayer?.let { if (!it.isPlaying) it.start(); try { it.playbackParams = it.playbackParams.setSpeed(MiniPlayerState.speechSpeed) } catch (_: Exception) {} }
                    MiniPlayerState.bgPlayer?.let { if (!it.isPlaying) it.start() }
                    MiniPlayerState.isPlaying = true
                }
                MiniPlayerNotification.update(context, MiniPlayerNotification.currentTitle, MiniPlayerState.isPlaying)
            }
            MiniPlayerNotification.ACTION_NEXT -> {
                // Re-sent under a different action than the one handled here, limited to this
                // app's package.
                context.sendBroadcast(Intent("com.mineren.mini.NEXT_TRACK").setPackage(context.packageName))
            }
            MiniPlayerNotification.ACTION_PREVIOUS -> {
                context.sendBroadcast(Intent("com.mineren.mini.PREV_TRACK").setPackage(context.packageName))
            }
        }
    }
}

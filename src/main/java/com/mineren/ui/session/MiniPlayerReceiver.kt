/*
 * Routes the mini player's notification broadcasts. Play/pause is handled here against
 * MiniPlayerState, and the notification is then refreshed. Next and previous are re-sent within
 * the app package as NEXT_TRACK and PREV_TRACK for the component that changes tracks.
 */
package com.mineren.ui.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MiniPlayerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Toggles on the stored flag rather than on the players' own state, through
            // pauseBoth/resumeBoth.
            MiniPlayerNotification.ACTION_PLAY_PAUSE -> {
                if (MiniPlayerState.isPlaying) MiniPlayerState.pauseBoth() else MiniPlayerState.resumeBoth()
                // Passes the flag just changed, so the button icon flips to match.
                MiniPlayerNotification.update(context, MiniPlayerNotification.currentTitle, MiniPlayerState.isPlaying)
            }
            MiniPlayerNotification.ACTION_NEXT -> {
                context.sendBroadcast(Intent("com.mineren.mini.NEXT_TRACK").setPackage(context.packageName))
            }
            MiniPlayerNotification.ACTION_PREVIOUS -> {
                context.sendBroadcast(Intent("com.mineren.mini.PREV_TRACK").setPackage(context.packageName))
            }
        }
    }
}

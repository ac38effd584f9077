/*
 * Posts a media-style notification with previous, play/pause and next buttons, and mirrors the
 * same title and play state into a MediaSessionCompat so system media controls can drive playback
 * too. init must run first to create the channel and the session. update then refreshes the
 * session metadata, the playback state and the notification. cancel removes the notification and
 * releases the session, so a later init builds a new one. Notification buttons send package-scoped
 * broadcasts carrying the ACTION_* strings; session callbacks change MiniPlayerState directly for
 * play and pause, and re-send the skip actions as broadcasts.
 */
package com.mineren.ui.session

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat

object MiniPlayerNotification {
    const val CHANNEL_ID = "mini_player_channel"
    const val NOTIFICATION_ID = 2001
    const val ACTION_PLAY_PAUSE = "com.mineren.mini.PLAY_PAUSE"
    const val ACTION_NEXT = "com.mineren.mini.NEXT"
    const val ACTION_PREVIOUS = "com.mineren.mini.PREVIOUS"

    private var mediaSession: MediaSessionCompat? = null
    /**
     * Set by every update so session callbacks and the receiver can re-post the notification
     * without knowing the title; it stays empty until the first update.
     */
    var currentTitle: String = ""

    /**
     * The channel is created on each call, but the session is built only while none exists, so
     * repeated calls keep one session until cancel clears it.
     */
    fun init(context: Context) {
        createChannel(context)
        if (mediaSession == null) {
            mediaSession = MediaSessionCompat(context, "MinerenMiniPlayer").apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setCallback(object : MediaSessionCompat.Callback() {
                    override fun onPlay() {
                        MiniPlayerState.resumeBoth()
                        // Passing true switches the button to Pause and makes the notification
                        // ongoing.
                        update(context, currentTitle, true)
                    }
                    override fun onPause() {
                        MiniPlayerState.pauseBoth()
                        update(context, currentTitle, false)
                    }
                    override fun onSkipToNext() {
                        // Sends the same action as the notification's Next button, so both routes
                        // reach the one handler in MiniPlayerReceiver.
                        context.sendBroadcast(Intent(ACTION_NEXT).setPackage(context.packageName))
                    }
                    override fun onSkipToPrevious() {
                        context.sendBroadcast(Intent(ACTION_PREVIOUS).setPackage(context.packageName))
                    }
                })
                // The session must be active to receive media button and transport control events.
                isActive = true
            }
        }
    }

    /**
     * If init has not run, mediaSession is null: the metadata step is skipped and the style gets a
     * null token, but the notification is still posted.
     */
    fun update(context: Context, title: String, isPlaying: Boolean, duration: Long = 0L) {
        currentTitle = title
        val notificationManager = context.getSystemService(NotificationManager::class.java)

        mediaSession?.apply {
            setMetadata(MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Mineren Playlist")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build())
            // Position is reported as 0 at speed 1f on every update, whatever the real progress
            // is.
            setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                          0L, 1f)
                .build())
        }

        // Build notification
        val prevIntent = PendingIntent.getBroadcast(context, 0,
            Intent(ACTION_PREVIOUS).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Request codes 0, 1 and 2 keep the three PendingIntents distinct; with the same code and
        // matching intents they would collapse into one. FLAG_IMMUTABLE is required when targeting
        // Android 12 and later.
        val playPauseIntent = PendingIntent.getBroadcast(context, 1,
            Intent(ACTION_PLAY_PAUSE).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val nextIntent = PendingIntent.getBroadcast(context, 2,
            Intent(ACTION_NEXT).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Compact-view indices 0, 1 and 2 refer to the actions in the order they are added:
        // previous, play/pause, next. The notification is ongoing only while playing, so a paused
        // one can be swiped away.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText("Mineren Playlist")
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession?.sessionToken)
                .setShowActionsInCompactView(0, 1, 2))
            .addAction(android.R.drawable.ic_media_previous, "Previous", prevIntent)
            .addAction(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                       if (isPlaying) "Pause" else "Play", playPauseIntent)
            .addAction(android.R.drawable.ic_media_next, "Next", nextIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(isPlaying)

        // The fixed id makes each update replace the earlier notification instead of stacking a
        // new one.
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    fun cancel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.cancel(NOTIFICATION_ID)
        // The session is deactivated before release and then nulled, so the next init creates a
        // fresh one.
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
    }

    private fun createChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID, "Playlist Player",
            NotificationManager.IMPORTANCE_LOW).apply {
            description = "Playlist audio controls"
            setShowBadge(false)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }
        context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(channel)
    }
}

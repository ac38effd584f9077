/*
 * Keeps the track list, the current index and two MediaPlayers: one for the track and one looping
 * background. Each intent passes through onStartCommand, which enters the foreground, applies the
 * action and then broadcasts the state. Between commands, the progress runnable repeats that
 * broadcast once a second while the track plays. A finished track's completion listener calls play
 * for the next one, and after the last track the service stops itself.
 */
package com.mineren.ui.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Plays a session's tracks (through SessionDownloader's cache) with looping background music, and
 * reports its state by local broadcast: "com.mineren.PLAYER_STATE" with isPlaying, position,
 * duration, trackIndex, trackTitle and trackArtist, and "com.mineren.PLAYER_FINISHED" after the
 * last track. Commands come as intent actions (see sendToService).
 */
class MediaPlayerService : Service() {

    companion object {
        const val CHANNEL_ID = "audio_player_channel"
        const val NOTIFICATION_ID = 2002
        /**
         * Static, so isServiceRunning answers without an instance. It is set in onCreate and
         * cleared in onDestroy.
         */
        private var running = false

        fun isServiceRunning(): Boolean = running
    }

    private var tracks: List<AudioTrackParcelable> = emptyList()
    private var index = 0
    private var player: MediaPlayer? = null
    private var bgPlayer: MediaPlayer? = null
    /**
     * Used when LOAD carries no bgVolume extra, and applied only when a background player is
     * created.
     */
    private var bgVolume = 0.1f
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Broadcasts once and posts itself again only while the track plays, so a pause ends the chain
     * after one more broadcast. play and resumeAll start a new chain.
     */
    private val progress = object : Runnable {
        override fun run() {
            broadcastState()
            if (player?.isPlaying == true) handler.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Audio Player", NotificationManager.IMPORTANCE_LOW)
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every command because each one arrives through startForegroundService, which
        // requires the started service to enter the foreground.
        startForeground(NOTIFICATION_ID, notification())
        when (intent?.action) {
            "LOAD" -> {
                @Suppress("DEPRECATION")
                tracks = intent.getParcelableArrayListExtra<AudioTrackParcelable>("tracks") ?: emptyList()
                bgVolume = intent.getFloatExtra("bgVolume", bgVolume)
                play(intent.getIntExtra("startIndex", 0))
            }
            "PLAY_PAUSE" -> if (player?.isPlaying == true) pauseAll() else resumeAll()
            "NEXT" -> if (index + 1 < tracks.size) play(index + 1)
            "PREVIOUS" -> if (index > 0) play(index - 1)
            "SEEK" -> player?.seekTo(intent.getLongExtra("position", 0L).toInt())
            "SET_BG_URL" -> setBackground(intent.getStringExtra("bgUrl") ?: "")
            "RESUME_ALL" -> resumeAll()
        }
        broadcastState()
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun play(newIndex: Int) {
        // An out-of-range index is ignored and leaves the current player as it is.
        if (newIndex !in tracks.indices) return
        index = newIndex
        // The old player is released before a new one replaces it, so only one track plays at a
        // time.
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(SessionDownloader.getPlaybackSource(this@MediaPlayerService, tracks[index].audioUrl))
            setOnCompletionListener {
                if (index + 1 < tracks.size) play(index + 1) else {
                    broadcastState()
                    LocalBroadcastManager.getInstance(this@MediaPlayerService)
                        .sendBroadcast(Intent("com.mineren.PLAYER_FINISHED"))
                    // Nothing is left to play: the service ends, and with it the background music.
                    stopSelf()
                }
            }
            prepare()
            start()
        }
        bgPlayer?.let { if (!it.isPlaying) it.start() }
        // Removing first keeps a single progress chain when play runs while one is already posted.
        handler.removeCallbacks(progress)
        handler.post(progress)
    }

    private fun setBackground(url: String) {
        bgPlayer?.release()
        bgPlayer = null
        // An empty url or "blank" leaves no background player.
        if (url.isEmpty() || url == "blank") return
        bgPlayer = MediaPlayer().apply {
            setDataSource(SessionDownloader.getPlaybackSource(this@MediaPlayerService, url))
            isLooping = true
            setVolume(bgVolume, bgVolume)
            prepare()
            // Starts at once only if a track is playing; otherwise play or resumeAll starts it
            // later.
            if (player?.isPlaying == true) start()
        }
    }

    private fun pauseAll() {
        player?.pause()
        bgPlayer?.let { if (it.isPlaying) it.pause() }
    }

    private fun resumeAll() {
        player?.start()
        bgPlayer?.start()
        handler.removeCallbacks(progress)
        handler.post(progress)
    }

    private fun broadcastState() {
        val p = player
        val track = tracks.getOrNull(index)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.mineren.PLAYER_STATE").apply {
            putExtra("isPlaying", p?.isPlaying ?: false)
            putExtra("position", (p?.currentPosition ?: 0).toLong())
            putExtra("duration", (p?.duration ?: 0).toLong())
            putExtra("trackIndex", index)
            putExtra("trackTitle", track?.title ?: "")
            putExtra("trackArtist", track?.artist ?: "")
        })
    }

    /**
     * Titled with the current track, or "MineRen" before any track is loaded.
     */
    private fun notification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(tracks.getOrNull(index)?.title ?: "MineRen")
            .setSmallIcon(android.R.drawable.ic_media_play)
            .build()

    override fun onDestroy() {
        handler.removeCallbacks(progress)
        player?.release(); player = null
        bgPlayer?.release(); bgPlayer = null
        running = false
        super.onDestroy()
    }
}

/** Sends a command to MediaPlayerService, as sendToSolfegioService does for its service. */
fun Context.sendToService(action: String, block: Intent.() -> Unit = {}) {
    val intent = Intent(this, MediaPlayerService::class.java).apply {
        this.action = action
        block()
    }
    // Starts the service if it is not running, so any command can be the first one. A command
    // other than LOAD then acts on an empty track list.
    ContextCompat.startForegroundService(this, intent)
}

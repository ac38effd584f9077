/*
 * Runs a background audio player that loops through a playlist of stream URLs with ExoPlayer,
 * reading each through a shared disk cache that fills itself over OkHttp. Every command arrives as
 * an Intent in onStartCommand: from the app, from the notification buttons, and from the media
 * session callback, which re-sends its commands to the service through sendToSelf. The player
 * listener and the commands share urls, titles and currentIndex. After each change they push state
 * out three ways: a local broadcast, the media session's metadata and playback state, and the
 * foreground notification. onCreate builds the channel, the session and the player in that order,
 * so every command finds them ready.
 */
package com.mineren.ui.dashboard

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.mineren.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SolfegioPlayerService : Service() {

    companion object {
        const val TAG = "SolfegioPlayerService"

        /**
         * Intent actions handled in onStartCommand. The extras they read are plain literals:
         * LOAD_PLAYLIST reads "urls", "titles", "startIndex" and "startPosition", and SEEK reads
         * "position", the same key as EXTRA_POSITION.
         */
        const val ACTION_LOAD_PLAYLIST = "SOL_LOAD_PLAYLIST"
        const val ACTION_PLAY_PAUSE    = "SOL_PLAY_PAUSE"
        const val ACTION_NEXT          = "SOL_NEXT"
        const val ACTION_PREVIOUS      = "SOL_PREVIOUS"
        const val ACTION_SEEK          = "SOL_SEEK"
        const val ACTION_STOP_SERVICE  = "SOL_STOP_SERVICE"

        /**
         * Action of the local broadcast sent by broadcastState, which carries the EXTRA_ keys
         * below.
         */
        const val BROADCAST_STATE = "com.mineren.SOLFEGGIO_STATE"

        const val EXTRA_TRACK_TITLE  = "trackTitle"
        const val EXTRA_IS_PLAYING   = "isPlaying"
        const val EXTRA_POSITION     = "position"
        const val EXTRA_DURATION     = "duration"
        const val EXTRA_TRACK_INDEX  = "trackIndex"
        const val EXTRA_IS_BUFFERING = "isBuffering"

        const val CHANNEL_ID = "solfeggio_player_channel"
        /**
         * startForeground and notify both use this id, so each update replaces the single player
         * notification instead of adding one.
         */
        const val NOTIFICATION_ID = 2001

        // Static flag: wird true gesetzt sobald Service das erste Mal startet.
        // Bleibt true bis onDestroy().
        var isServiceRunning: Boolean = false

        // SimpleCache: max 500 MB
        private var simpleCache: SimpleCache? = null
        /**
         * Creates the cache lazily on the first call and returns the same instance after that,
         * even across service instances, because it lives in the companion. SimpleCache allows
         * only one instance per folder, so a recreated service must reuse this one rather than
         * open the folder again. The evictor drops least recently used data once 500 * 1024 * 1024
         * = 524,288,000 bytes are stored.
         */
        fun getCache(context: Context): SimpleCache {
            if (simpleCache == null) {
                val cacheDir = File(context.cacheDir, "solfeggio_cache")
                simpleCache = SimpleCache(
                    cacheDir,
                    LeastRecentlyUsedCacheEvictor(500L * 1024 * 1024),
                    StandaloneDatabaseProvider(context)
                )
                android.util.Log.d("SolfegioPlayerService", "Cache initialisiert: ${cacheDir.absolutePath}")
            }
            return simpleCache!!
        }
    }

    private lateinit var mediaSession: MediaSessionCompat
    private var player: ExoPlayer? = null
    /**
     * urls and titles are parallel by index, and titles may be shorter: a missing title falls back
     * to a default wherever it is shown.
     */
    private var urls: List<String> = emptyList()
    private var titles: List<String> = emptyList()
    /**
     * Index into urls of the loaded track. It can be out of range if LOAD_PLAYLIST passes a bad
     * startIndex, in which case loadTrack loads nothing.
     */
    private var currentIndex = 0
    /**
     * The single progress ticker; startProgressUpdates cancels any old one before it starts a new
     * one.
     */
    private var progressJob: Job? = null
    /**
     * Runs on the main thread, the looper the player was built on in onCreate, so the ticker can
     * read the player directly.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        initMediaSession()
        initPlayer()
    }

    private fun initMediaSession() {
        mediaSession = MediaSessionCompat(this, "SolfegioSession").apply {
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            // The session callbacks turn commands into Intents to this service, so media keys and
            // system controls follow the same path as the notification buttons. Seeking is the
            // exception and acts on the player directly.
            setCallback(object : MediaSessionCompat.Callback() {
                // Both onPlay and onPause go through the toggle, each only when it changes the
                // player's state: play while playing, or pause while paused, does nothing.
                override fun onPlay() { if (player?.isPlaying != true) sendToSelf(ACTION_PLAY_PAUSE) }
                override fun onPause() { if (player?.isPlaying == true) sendToSelf(ACTION_PLAY_PAUSE) }
                override fun onSkipToNext() { sendToSelf(ACTION_NEXT) }
                override fun onSkipToPrevious() { sendToSelf(ACTION_PREVIOUS) }
                override fun onStop() { sendToSelf(ACTION_STOP_SERVICE) }
                override fun onSeekTo(pos: Long) {
                    player?.seekTo(pos)
                    updateMediaSession()
                    broadcastState()
                }
            })
            // An inactive session would not be offered media button events, so it is activated as
            // soon as it is built.
            isActive = true
        }
    }

    /**
     * startService on an already running service only delivers the Intent to onStartCommand of
     * this instance; it does not create a second one.
     */
    private fun sendToSelf(action: String) {
        val intent = Intent(this, SolfegioPlayerService::class.java).apply { this.action = action }
        startService(intent)
    }

    /**
     * Builds the read chain ExoPlayer -> DefaultMediaSourceFactory -> CacheDataSource -> OkHttp.
     * Cached bytes are served locally and missing ones are fetched and written to the cache. With
     * FLAG_IGNORE_CACHE_ON_ERROR, a cache read error makes the rest of that request bypass the
     * cache instead of failing playback.
     */
    private fun initPlayer() {
        val okHttpClient = okhttp3.OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        // CacheDataSource mit SimpleCache + OkHttpDataSourceFactory als Quelle
        val okHttpFactory = OkHttpDataSource.Factory(okHttpClient)
        val cache = getCache(this)
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(okHttpFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        val mediaSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory)

        // Buffers at least 15 s and at most 60 s ahead. Playback starts once 1.5 s is buffered,
        // and after a stall it resumes once 3 s is buffered.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 60_000, 1_500, 3_000)
            .build()

        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
            .build().also { p ->
                p.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        android.util.Log.d(TAG, "State: $state | pos=${p.currentPosition} dur=${p.duration}")
                        when (state) {
                            Player.STATE_IDLE -> {
                                android.util.Log.d(TAG, "STATE_IDLE")
                            }
                            // READY is reached again after every seek, stall or new track, so the
                            // ticker is restarted each time; startProgressUpdates cancels the
                            // earlier one.
                            Player.STATE_READY -> {
                                android.util.Log.d(TAG, "STATE_READY – dur=${p.duration}")
                                if (p.playWhenReady && !p.isPlaying) {
                                    // Wiedergabe erzwingen, falls sie trotz playWhenReady nicht läuft
                                    p.play()
                                }
                                startProgressUpdates()
                                broadcastState()
                                updateMediaSession()
                                updateNotification()
                            }
                            Player.STATE_BUFFERING -> {
                                android.util.Log.d(TAG, "STATE_BUFFERING")
                                broadcastState()
                            }
                            Player.STATE_ENDED -> {
                                android.util.Log.d(TAG, "STATE_ENDED")
                                // Guards the modulo against an empty list. With 3 URLs, ending
                                // track 2 gives (2 + 1) % 3 = 0, so the playlist repeats with no
                                // end.
                                if (urls.isNotEmpty()) {
                                    currentIndex = (currentIndex + 1) % urls.size
                                    loadTrack(currentIndex, true)
                                }
                            }
                        }
                    }
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        android.util.Log.d(TAG, "isPlaying=$isPlaying")
                        updateMediaSession()
                        updateNotification()
                        broadcastState()
                    }
                    // Errors are only logged and broadcast. The player stays on the failed item
                    // until a new command loads a track.
                    override fun onPlayerError(error: PlaybackException) {
                        android.util.Log.e(TAG, "FEHLER: ${error.message}")
                        android.util.Log.e(TAG, "FEHLER cause: ${error.cause?.message}")
                        android.util.Log.e(TAG, "errorCode: ${error.errorCode}")
                        broadcastState()
                    }
                })
            }
    }

    /**
     * An out-of-range index returns without touching the player, so the previous item keeps
     * playing. stop() resets the old item before the new one is set. The callers broadcast state
     * themselves; this method only refreshes the session.
     */
    private fun loadTrack(index: Int, shouldPlay: Boolean = true) {
        if (urls.isEmpty() || index < 0 || index >= urls.size) return
        val url = urls[index]
        android.util.Log.d(TAG, "Lade[$index]: $url")
        player?.apply {
            stop()
            playWhenReady = shouldPlay
            // setMediaItem() muss VOR prepare() stehen
            setMediaItem(androidx.media3.common.MediaItem.fromUri(url))
            prepare()
        }
        updateMediaSession()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // For media button Intents this forwards the key event to the session, whose callback then
        // calls sendToSelf. Other Intents fall through to the when below. A null Intent from a
        // sticky restart matches no branch and only sets the flag.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        when (intent?.action) {
            ACTION_LOAD_PLAYLIST -> {
                // Missing extras give empty lists, and loadTrack then returns at once.
                urls      = intent.getStringArrayListExtra("urls") ?: arrayListOf()
                titles    = intent.getStringArrayListExtra("titles") ?: arrayListOf()
                currentIndex = intent.getIntExtra("startIndex", 0)
                val pos   = intent.getLongExtra("startPosition", 0L)
                android.util.Log.d(TAG, "LOAD_PLAYLIST: ${urls.size} URLs, startIndex=$currentIndex")
                android.util.Log.d(TAG, "Erste URL: ${urls.getOrElse(0){"LEER"}}")
                // Enters the foreground before the slow load starts, and only on the first
                // playlist of this service's life.
                if (!isServiceRunning) startForegroundImmediately()
                loadTrack(currentIndex, shouldPlay = true)
                // The seek follows prepare, so it applies to the newly set item. A start position
                // of 0 leaves the track at its start.
                if (pos > 0) player?.seekTo(pos)
            }
            ACTION_PLAY_PAUSE -> {
                // Without a player this returns early and skips setting isServiceRunning.
                val p = player ?: return START_STICKY
                if (p.isPlaying) p.pause() else p.play()
                updateMediaSession(); broadcastState(); updateNotification()
            }
            ACTION_NEXT -> {
                if (urls.isNotEmpty()) {
                    currentIndex = (currentIndex + 1) % urls.size
                    loadTrack(currentIndex, shouldPlay = true)
                    broadcastState()
                }
            }
            ACTION_PREVIOUS -> {
                if (urls.isNotEmpty()) {
                    // Wraps backwards: from index 0 with 3 URLs it goes to 2.
                    currentIndex = if (currentIndex - 1 < 0) urls.size - 1 else currentIndex - 1
                    loadTrack(currentIndex, shouldPlay = true)
                    broadcastState()
                }
            }
            ACTION_SEEK -> {
                val pos = intent.getLongExtra("position", 0L)
                player?.seekTo(pos); updateMediaSession(); broadcastState()
            }
            // Releases the session and leaves the foreground. stopSelf then leads to onDestroy,
            // which releases the player. START_NOT_STICKY keeps the system from restarting the
            // service.
            ACTION_STOP_SERVICE -> {
                mediaSession.apply { isActive = false; release() }
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
        }
        isServiceRunning = true
        return START_STICKY
    }

    /**
     * Mirrors the player into the session for system controls and lock screen. The player reports
     * a negative value while the duration is unknown, so it is sent as 0. Anything that is not
     * playing, including buffering, is reported as paused.
     */
    private fun updateMediaSession() {
        val p = player ?: return
        val title = if (currentIndex in titles.indices) titles[currentIndex] else "Solfeggio"
        mediaSession.setMetadata(
            android.support.v4.media.MediaMetadataCompat.Builder()
                .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST, "mineRen")
                .putLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION,
                    if (p.duration > 0) p.duration else 0L)
                .build()
        )
        val playbackState = if (p.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(playbackState, p.currentPosition, 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_STOP)
                .build()
        )
    }

    // Sendet während der Wiedergabe alle 500ms den Position/Duration-Status per LocalBroadcast
    private fun startProgressUpdates() {
        // Keeps at most one ticker running, since READY can occur many times per track.
        progressJob?.cancel()
        progressJob = serviceScope.launch {
            while (isActive) {
                val p = player ?: break
                // While paused, the loop keeps waking every 500 ms but sends nothing, so receivers
                // only see position updates during playback.
                if (p.isPlaying) broadcastState()
                delay(500)
            }
        }
    }

    // Pusht aktuellen Zustand per lokalem Broadcast (kein Binder nötig)
    private fun broadcastState() {
        val p = player ?: return
        // Unlike the session and the notification, the broadcast uses a blank title rather than
        // the default when none is given.
        val title = if (currentIndex in titles.indices) titles[currentIndex] else ""
        androidx.localbroadcastmanager.content.LocalBroadcastManager
            .getInstance(this)
            .sendBroadcast(android.content.Intent(BROADCAST_STATE).apply {
                putExtra(EXTRA_IS_PLAYING,   p.isPlaying)
                putExtra(EXTRA_POSITION,     p.currentPosition)
                putExtra(EXTRA_DURATION,     if (p.duration > 0) p.duration else 0L)
                putExtra(EXTRA_TRACK_INDEX,  currentIndex)
                putExtra(EXTRA_TRACK_TITLE,  title)
                putExtra(EXTRA_IS_BUFFERING, p.playbackState == Player.STATE_BUFFERING)
            })
    }

    /**
     * startForeground can throw, for example when the platform refuses a foreground start from the
     * background. The error is logged and the service goes on as a plain started service.
     */
    private fun startForegroundImmediately() {
        try {
            val notification = createNotification(false)
            startForeground(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "startForeground: ${e.message}")
        }
    }

    private fun updateNotification() {
        val isPlaying = player?.isPlaying ?: false
        val notification = createNotification(isPlaying)
        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, notification)
        // Calling startForeground again with the same id keeps the service in the foreground with
        // the new content.
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * Action order matters: setShowActionsInCompactView(0, 1, 2) refers to the addAction calls in
     * order, so compact view shows previous, play/pause and next. Each button sends its own action
     * to this service with its own request code. setOngoing(isPlaying) lets the user dismiss the
     * notification only while paused.
     */
    private fun createNotification(isPlaying: Boolean): Notification {
        val title = if (currentIndex in titles.indices) titles[currentIndex] else "Solfeggio"

        val openIntent = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        fun actionPendingIntent(action: String, code: Int) = PendingIntent.getService(
            this, code,
            Intent(this, SolfegioPlayerService::class.java).apply { this.action = action },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Solfeggio-Frequenz").setContentText(title)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentIntent(openIntent)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken).setShowActionsInCompactView(0, 1, 2))
            .addAction(android.R.drawable.ic_media_previous, "Previous", actionPendingIntent(ACTION_PREVIOUS, 3))
            .addAction(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (isPlaying) "Pause" else "Play", actionPendingIntent(ACTION_PLAY_PAUSE, 1))
            .addAction(android.R.drawable.ic_media_next, "Next", actionPendingIntent(ACTION_NEXT, 2))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(isPlaying).build()
    }

    /**
     * From API 26 on, the channel's IMPORTANCE_LOW decides how the notification is shown, and
     * PRIORITY_HIGH in the builder only counts on older versions.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(CHANNEL_ID, "Solfeggio Player", NotificationManager.IMPORTANCE_LOW)
            .apply { description = "Solfeggio Frequenzen Player"; setShowBadge(false); lockscreenVisibility = Notification.VISIBILITY_PUBLIC }
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ticker and scope are cancelled before the player is released, so no tick runs
        // against a released player. Resetting the flag makes the next LOAD_PLAYLIST enter the
        // foreground again.
        progressJob?.cancel()
        serviceScope.cancel()
        player?.release(); player = null
        if (::mediaSession.isInitialized) mediaSession.apply { isActive = false; release() }
        isServiceRunning = false
        android.util.Log.d(TAG, "onDestroy")
    }
}

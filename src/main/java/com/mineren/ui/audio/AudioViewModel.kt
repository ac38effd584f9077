package com.mineren.ui.audio

import android.content.Context
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioViewModel : ViewModel() {
    var tBegin = "5:00"
    var tEnde = "23:00"
    var b1 by mutableStateOf(1)
    var b2 by mutableStateOf(0)
    var b3 by mutableStateOf(0)
    var b4 by mutableStateOf(0)
    var b5 by mutableStateOf(0)
    var b6 by mutableStateOf(0)
    var b7 by mutableStateOf(0)
    var b8 by mutableStateOf(0)

    var storno = 0
    var themen = 0
    var gesamtTage = 0

    var goToTrackPosition = 0L
    var serviceNeedsReload = true
    private val completedCache = java.util.concurrent.ConcurrentHashMap<String, File>() // online url → lokale file
    private val activeDownloads = java.util.concurrent.ConcurrentHashMap.newKeySet<String>() // aktuell laufende urls
    /**
     * 1000 MB is 1,048,576,000 bytes. It is only checked before a download starts, so the last
     * download may push the total past it.
     */
    private val maxCacheSizeBytes = 1_000L * 1024 * 1024 // Gesamtlimit des Caches (1000 MB)

    fun getPlaybackSource(context: Context, url: String): String {
        return SessionDownloader.getPlaybackSource(context, url)
    }

    /**
     * Only files recorded in completedCache are counted, and files already gone from disk count as
     * 0.
     */
    private fun getTotalCacheSize(): Long =
        completedCache.values.toList().sumOf { if (it.exists()) it.length() else 0L }

    /**
     * Cached eine heruntergeladene Audiodatei lokal ab.
     * Der Download läuft im Hintergrund und speichert die Datei in filesDir.
     */
    fun cacheAudioFile(context: Context, url: String) {
        // Bereits komplett gecacht?
        val existing = completedCache[url]
        if (existing != null && existing.exists()) {
            Log.d("AudioCache", "Bereits gecacht, überspringe: $url")
            return
        }

        // Bereits im Download? (Doppelstart verhindern)
        if (url in activeDownloads) {
            Log.d("AudioCache", "Download läuft bereits: $url")
            return
        }

        // Cache-Limit prüfen
        if (getTotalCacheSize() >= maxCacheSizeBytes) {
            Log.w("AudioCache", "Cache voll – überspringe Download")
            return
        }

        // The url is marked before the coroutine starts, so calls arriving during the download
        // return at the activeDownloads check.
        activeDownloads.add(url)
        viewModelScope.launch(Dispatchers.IO) {
            // Host and path, so URLs that share only their last segment get files of their own.
            val rawName = url.substringAfter("://")
            // For example, "https://host.example/Tiefe Ruhe.mp3" becomes
            // "host.example_Tiefe_Ruhe.mp3". restoreCacheFromDisk must derive names the same way,
            // or restored entries miss their files.
            val fileName = rawName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
            val file = File(context.filesDir, fileName)
            // Bytes go to the .tmp file first. The final name is treated as a complete file
            // whenever it is non-empty, both here and in restoreCacheFromDisk, so a partial file
            // must never carry it.
            val tmp = File(context.filesDir, "$fileName.tmp")
            var conn: HttpURLConnection? = null
            try {
                // File bereits auf Disk (z.B. nach App-Neustart)?
                if (file.exists() && file.length() > 0) {
                    // A file left by an earlier run is reused without opening a connection.
                    completedCache[url] = file
                    Log.d("AudioCache", "Bereits auf Disk: ${file.name}")
                    return@launch
                }

                // Veraltete .tmp von abgebrochenem Download löschen
                if (tmp.exists()) tmp.delete()

                conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15_000
                    readTimeout    = 30_000
                    connect()
                }

                if (conn.responseCode != 200) {
                    Log.e("AudioCache", "HTTP-Fehler ${conn.responseCode} für $url")
                    return@launch
                }

                // contentLength is -1 when the server sends no length, and then the completeness
                // check below is skipped. For example, a declared 10,000,000 bytes needs at least
                // 9,900,000 bytes in the .tmp file.
                val contentLength = conn.contentLength.toLong()

                conn.inputStream.use { inp ->
                    tmp.outputStream().use { out ->
                        val buf = ByteArray(8192)
                        var downloaded = 0L
                        var n: Int
                        while (inp.read(buf).also { n = it } != -1) {
                            out.write(buf, 0, n)
                            downloaded += n
                        }
                        Log.d("AudioCache", "Download abgeschlossen: $downloaded Bytes")
                    }
                }

                // Vollständigkeits-Check
                if (contentLength > 0 && tmp.length() < contentLength * 0.99) {
                    Log.e("AudioCache", "Unvollständiger Download")
                    tmp.delete()
                    return@launch
                }

                // .tmp → final umbenennen
                file.delete() // alte Version löschen falls vorhanden
                if (tmp.renameTo(file) && file.exists() && file.length() > 0) {
                    completedCache[url] = file
                    Log.d("AudioCache", "Gecacht: ${file.name}")
                } else {
                    tmp.delete()
                }

            } catch (e: Exception) {
                Log.e("AudioCache", "Download-Fehler: ${e.message}")
                tmp.delete() // bei Fehler immer sauber aufräumen
            } finally {
                // This runs on every exit, including the early returns, so a later call for the
                // same url can start again, and the connection is closed on each of them.
                conn?.disconnect()
                activeDownloads.remove(url)
            }
        }
    }

    /** Entfernt die gecachte Datei zu einer URL */
    fun invalidateCache(url: String) {
        // remove returns null for an unknown url, and then nothing is deleted.
        completedCache.remove(url)?.delete()
        Log.d("AudioCache", "Cache invalidiert für: $url")
    }

    /** Löscht alle gecachten Audiodateien */
    fun clearAllCache() {
        completedCache.values.forEach { it.delete() }
        completedCache.clear()
        Log.d("AudioCache", "Gesamter Cache gelöscht")
    }

    /** Stellt completedCache mit vorhandenen filesDir-Dateien wieder her */
    fun restoreCacheFromDisk(context: Context, urls: List<String>) {
        urls.forEach { url ->
            val fileName = url.substringAfter("://").replace(Regex("[^a-zA-Z0-9._-]"), "_")
            val file = File(context.filesDir, fileName)
            if (file.exists() && file.length() > 0) {
                completedCache[url] = file
                Log.d("AudioCache", "Vom Disk wiederhergestellt: ${file.name}")
            }
        }
    }

    /**
     * Cached files stay in filesDir; restoreCacheFromDisk can register them again.
     */
    override fun onCleared() {
        super.onCleared()
        // Cache-Dateien bleiben für Offline-Nutzung erhalten
        activeDownloads.clear()
    }

    // Gespeicherter Player-Status
    var audioPlayerInitialized = false
    var savedTrackIndex = 0
    var savedAudioPosition = 0L
    var savedIsPlaying = false
    var savedBackgroundVolume = 0.1f
    var savedSpeechSpeed = 1.0f
    var vorName = ""
    var nickName = ""
    var eMailAdr = ""
    var lvl by mutableStateOf(0)
    var creDat = ""
    var userID = 0
    var currentSessionID = -1
    var gessess = 0
    var gesplays = ""


    var firstList by mutableStateOf<List<Map<String, Any>>>(emptyList())


    var calendarSelectedDate = ""

    var navigateToSession by mutableStateOf(false)

    // ── Onboarding-Dialog ──
    var onboardingDialogShown = false
    var onboardingDialogActive by mutableStateOf(false) // Steuert Dialog-Anzeige

    var currentIP = ""

    var currentTrackId: Int = 0
    var boarding = 0

    var currentTrackingId: Int = 0
    var currentTrackPosition: Long = 0
    var currentDurationMs: Long = 0
    var selectedBackgroundMusicUrl: String by mutableStateOf("https://media.example/sounds/background.mp3") // URL gewaehlter Hintergrundmusik
    var selectedBackgroundSoundName: String by mutableStateOf("") // Name gewaehlter Hintergrundgeraeusch
    var currentDurationFormatted = ""

    /** Resumes the mini player's playback if it was playing when the player screen was left. */
    fun startPlaybackIfItShould() {
        if (savedIsPlaying) com.mineren.ui.session.MiniPlayerState.resumeBoth()
    }
}

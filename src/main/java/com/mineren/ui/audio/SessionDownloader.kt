package com.mineren.ui.audio

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Process-wide cache of downloaded files in filesDir. The in-memory index is empty after a restart
 * and is rebuilt from the files on disk.
 */
object SessionDownloader {

    private const val TAG = "SessionDownloader"

    private val completedFiles = ConcurrentHashMap<String, File>()
    private val activeDownloads = ConcurrentHashMap.newKeySet<String>()
    private val failedUrls = ConcurrentHashMap.newKeySet<String>()
    private val fileMutex = Mutex()

    // SupervisorJob: Ein fehlgeschlagener Download bringt nicht alle anderen Coroutines zum Absturz
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 1000 MB Cache-Limit – dann werden keine neuen Downloads mehr akzeptiert
    private const val MAX_CACHE_SIZE_BYTES = 1000L * 1024L * 1024L

    // -------------------------------------------------------------------------
    // SYNCHRONER Download
    // Gibt true zurück wenn die Datei erfolgreich auf der Disk liegt
    // -------------------------------------------------------------------------
    suspend fun downloadFileSync(context: Context, url: String): Boolean {
        if (url.isEmpty()) return false

        // Schon fertig?
        val cached = completedFiles[url]
        if (cached != null && cached.exists()) return true

        // Läuft bereits? Warten bis fertig
        if (activeDownloads.contains(url)) {
            // This ends only when the running download removes the URL in its finally block, with
            // no timeout. Cancelling the caller also ends it, through delay.
            while (activeDownloads.contains(url)) {
                delay(500)
            }
            val done = completedFiles[url]
            return done != null && done.exists()
        }

        // Datei synchron herunterladen
        doDownload(context, url)

        val result = completedFiles[url]
        return result != null && result.exists()
    }

    fun downloadSession(context: Context, urls: List<String>) {
        Log.d(TAG, "Session Download gestartet: ${urls.size} Dateien")
        urls.forEach { url -> downloadFile(context, url) }
    }

    fun downloadFile(context: Context, url: String) {
        if (url.isEmpty()) return

        // Bereits vollständig gecacht?
        val cached = completedFiles[url]
        if (cached != null && cached.exists()) {
            Log.d(TAG, "Bereits gecacht: $url")
            return
        }

        // Läuft gerade?
        if (activeDownloads.contains(url)) {
            Log.d(TAG, "Download läuft bereits: $url")
            return
        }

        // Früher fehlgeschlagen? Nicht endlos wiederholen
        if (failedUrls.contains(url)) {
            Log.d(TAG, "URL bereits fehlgeschlagen: $url")
            return
        }

        scope.launch {
            doDownload(context, url)
        }
    }

    // -------------------------------------------------------------------------
    // Kernlogik: Download über kleinen Puffer in eine Temp-Datei
    // -------------------------------------------------------------------------
    private suspend fun doDownload(context: Context, url: String) {

        // Cache-Limit prüfen
        if (getTotalCacheSize() >= MAX_CACHE_SIZE_BYTES) {
            Log.w(TAG, "Cache voll – Download übersprungen: $url")
            return
        }

        // Set only after the cache check, and removed in finally on every path, including the
        // early returns. A download of the same URL already running is left to finish.
        if (!activeDownloads.add(url)) return
        val finalFile = File(context.filesDir, urlToFileName(url))
        val tempFile  = File(context.filesDir, "${urlToFileName(url)}.tmp")
        var connection: HttpURLConnection? = null

        try {
            // Prüfen ob Datei schon komplett auf Disk liegt (z.B. nach App-Neustart)
            if (finalFile.exists() && finalFile.length() > 0) {
                completedFiles[url] = finalFile
                Log.d(TAG, "Bereits auf Disk: ${finalFile.name}")
                return
            }

            // Alten Temp-Rest löschen
            if (tempFile.exists()) tempFile.delete()

            Log.d(TAG, "Download startet: $url")

            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 60_000
            connection.requestMethod = "GET"
            connection.connect()

            val responseCode = connection.responseCode
            if (responseCode != 200) {
                Log.e(TAG, "HTTP $responseCode für: $url")
                // Any status other than 200 blocks downloadFile from retrying until invalidate or
                // clearAll removes the URL.
                failedUrls.add(url)
                return
            }

            val expectedSize = connection.contentLength.toLong()
            var downloadedBytes = 0L

            // 16-KB-Puffer: Datei wird stückweise auf Disk geschrieben
            val smallBuffer = ByteArray(16 * 1024)

            // The whole stream is copied under the shared mutex, so only one download writes to
            // disk at a time; the others suspend here until it finishes.
            fileMutex.withLock {
                connection.inputStream.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        var bytesRead: Int
                        while (input.read(smallBuffer).also { bytesRead = it } != -1) {
                            output.write(smallBuffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                        }
                        output.flush()
                        Log.d(TAG, "Download fertig: $downloadedBytes Bytes | $url")
                    }
                }
            }

            // Größe-Check: Download unvollständig?
            if (expectedSize > 0 && tempFile.length() < expectedSize * 0.99) {
                Log.e(TAG, "Unvollständig: ${tempFile.length()}/$expectedSize Bytes | $url")
                tempFile.delete()
                failedUrls.add(url)
                return
            }

            // Mindestgröße prüfen (< 1KB = wahrscheinlich kaputt)
            if (tempFile.length() < 1024) {
                Log.e(TAG, "Datei zu klein (korrupt?): ${tempFile.length()} Bytes | $url")
                tempFile.delete()
                failedUrls.add(url)
                return
            }

            // ✓ Temp → Final umbenennen (nur wenn alles gut ist)
            fileMutex.withLock {
                // The old file is removed first so the rename can replace it; only a renamed,
                // non-empty file enters the index.
                if (finalFile.exists()) finalFile.delete()
                if (tempFile.renameTo(finalFile) && finalFile.exists() && finalFile.length() > 0) {
                    completedFiles[url] = finalFile
                    val cacheMB = getTotalCacheSize() / 1024 / 1024
                    Log.d(TAG, "✓ Gespeichert: ${finalFile.name} | Cache: $cacheMB MB")
                } else {
                    Log.e(TAG, "Umbenennen fehlgeschlagen: $url")
                    tempFile.delete()
                    failedUrls.add(url)
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Download-Fehler für $url: ${e.message}")
            tempFile.delete()
            // Nicht in failedUrls aufnehmen, damit die URL erneut versucht werden kann

        } finally {
            connection?.disconnect()
            activeDownloads.remove(url)
        }
    }

    // -------------------------------------------------------------------------
    // Lokalen Pfad oder URL für den Player zurückgeben
    // Gibt IMMER den lokalen Pfad zurück wenn die Datei gecacht ist
    // -------------------------------------------------------------------------
    fun getPlaybackSource(context: Context, url: String): String {
        // Empty or uncached URLs come back unchanged for streaming; an uncached URL also starts a
        // background download.
        if (url.isEmpty()) return url

        // RAM-Index prüfen
        val ramCached = completedFiles[url]
        if (ramCached != null && ramCached.exists() && ramCached.length() > 0) {
            Log.d(TAG, "RAM-Cache: ${ramCached.name}")
            return ramCached.absolutePath
        }

        // Disk prüfen (nach App-Neustart ist RAM leer, Dateien noch da)
        val diskFile = File(context.filesDir, urlToFileName(url))
        if (diskFile.exists() && diskFile.length() > 0) {
            completedFiles[url] = diskFile  // Zurück in RAM-Index
            Log.d(TAG, "Disk-Cache: ${diskFile.name} (${diskFile.length() / 1024} KB)")
            return diskFile.absolutePath
        }

        // Noch nicht gecacht → Stream-URL nutzen + Download starten
        Log.d(TAG, "Nicht gecacht – streame: $url")
        downloadFile(context, url)
        return url
    }

    // -------------------------------------------------------------------------
    // RAM-Index nach App-Neustart wiederherstellen
    // -------------------------------------------------------------------------
    fun restoreFromDisk(context: Context, urls: List<String>) {
        urls.forEach { url ->
            val file = File(context.filesDir, urlToFileName(url))
            if (file.exists() && file.length() > 0) {
                completedFiles[url] = file
                Log.d(TAG, "Wiederhergestellt: ${file.name}")
            }
        }
    }

    fun isCached(context: Context, url: String): Boolean {
        val ram = completedFiles[url]
        // An indexed file counts as cached even if it is empty.
        if (ram != null && ram.exists()) return true
        val disk = File(context.filesDir, urlToFileName(url))
        return disk.exists() && disk.length() > 0
    }

    fun isDownloading(url: String): Boolean = activeDownloads.contains(url)

    fun downloadProgress(urls: List<String>, context: Context): Int {
        if (urls.isEmpty()) return 100
        val done = urls.count { isCached(context, it) }
        // Integer division rounds down: 2 of 3 cached gives 66.
        return (done * 100) / urls.size
    }


    fun invalidate(url: String) {
        // Only indexed files are deleted; a file on disk that is not in the index stays. Running
        // downloads are not stopped.
        completedFiles.remove(url)?.delete()
        failedUrls.remove(url)
        Log.d(TAG, "Invalidiert: $url")
    }

    fun clearAll() {
        completedFiles.values.forEach { it.delete() }
        completedFiles.clear()
        failedUrls.clear()
        Log.d(TAG, "Gesamter Cache geleert")
    }

    // Stabiler Dateiname aus Host und Pfad der URL, nach App-Neustart wiederfindbar
    private fun urlToFileName(url: String): String {
        // Host and path are kept, so URLs that share only their last segment get files of their
        // own. For example, "https://host.example/audio/track 1.mp3" becomes
        // "host.example_audio_track_1.mp3".
        return url.substringAfter("://")
            .replace(Regex("[^a-zA-Z0-9._-]"), "_")
    }

    // Gesamte Cache-Größe der indizierten Dateien berechnen
    private fun getTotalCacheSize(): Long {
        // Copied to a list first so the sum runs over a snapshot while downloads may add entries.
        return completedFiles.values.toList().sumOf { if (it.exists()) it.length() else 0L }
    }
}

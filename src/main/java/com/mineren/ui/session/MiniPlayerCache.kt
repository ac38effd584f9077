package com.mineren.ui.session

import android.content.Context
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MiniPlayerCache {

    private const val TAG = "MiniPlayerCache"

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes.
     */
    private const val maxCacheSizeBytes = 500L * 1024 * 1024  // 500 MB

    private val completedCache = ConcurrentHashMap<String, File>()

    private val activeDownloads: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Host and path of the URL are used, so URLs that share only their last segment get files of
     * their own. Example: "https://host.example/track 1.mp3" gives "mini_host.example_track_1.mp3".
     */
    private fun fileFor(context: Context, url: String): File {
        // Dateiname: Host und Pfad der URL mit Präfix mini_
        // Sanitisiert damit keine Probleme mit Sonderzeichen
        val filename = url.substringAfter("://")
            .replace(Regex("[^a-zA-Z0-9._-]"), "_")
        return File(context.filesDir, "mini_$filename")
    }

    /**
     * Every mini_ file on disk counts, also those of earlier app runs not registered yet.
     */
    private fun getTotalCacheSize(context: Context): Long =
        (context.filesDir.listFiles { f -> f.name.startsWith("mini_") } ?: emptyArray())
            .sumOf { it.length() }

    fun getSource(context: Context, url: String): String {
        // An empty URL is returned unchanged, with no cache lookup.
        if (url.isEmpty()) return url

        // 1. RAM-Cache (aktueller App-Lauf) → direkt, kein I/O
        completedCache[url]?.let { file ->
            if (file.exists() && file.length() > 0) {
                Log.d(TAG, "RAM-Cache: ${file.name}")
                return file.absolutePath
            }
        }

        // 2. Disk-Cache (letzter App-Start) → direkt, kein Netzwerk
        val diskFile = fileFor(context, url)
        if (diskFile.exists() && diskFile.length() > 0) {
            // Registers the file so later calls skip the disk check and it counts toward the size
            // limit.
            completedCache[url] = diskFile
            Log.d(TAG, "Disk-Cache: ${diskFile.name} (${diskFile.length() / 1024} KB)")
            return diskFile.absolutePath
        }

        // 3. Nichts gecacht → URL direkt streamen
        // Download läuft parallel über downloadInBackground()
        Log.d(TAG, "Kein Cache – streame: $url")
        // The caller streams the URL itself. No download is started here.
        return url
    }

    suspend fun downloadInBackground(context: Context, url: String) {
        if (url.isEmpty()) return

        // Bereits in RAM gecacht → nichts tun
        if (completedCache[url]?.exists() == true) return

        // Schon ein Download für diese URL aktiv → skip
        if (url in activeDownloads) return

        // Cache-Limit erreicht → kein neuer Download
        if (getTotalCacheSize(context) >= maxCacheSizeBytes) {
            Log.w(TAG, "Cache voll – Download übersprungen")
            return
        }

        // Removed in finally on every exit, including early returns and exceptions.
        activeDownloads.add(url)
        withContext(Dispatchers.IO) {
            val name = fileFor(context, url)
            val tmp = File(
                context.filesDir,
                name.name + ".tmp"
            )
            var conn: HttpURLConnection? = null
            try {
                // Datei bereits auf Disk? → nur in RAM registrieren
                if (name.exists() && name.length() > 0) {
                    completedCache[url] = name
                    Log.d(TAG, "Bereits auf Disk: ${name.name}")
                    return@withContext
                }

                // Alte .tmp-Reste löschen
                if (tmp.exists()) tmp.delete()

                Log.d(TAG, "Download startet: $url")

                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout    = 30_000
                conn.connect()

                if (conn.responseCode != 200) {
                    Log.e(TAG, "HTTP ${conn.responseCode} für $url")
                    return@withContext
                }

                // This is -1 when the server sends no length, which skips the completeness check
                // below.
                val expectedSize = conn.contentLength.toLong()
                var downloaded   = 0L

                conn.inputStream.use { input ->
                    tmp.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                            downloaded += read
                        }
                        Log.d(TAG, "Download fertig: $downloaded Bytes")
                    }
                }

                // Vollständigkeit prüfen
                if (expectedSize > 0 && tmp.length() < expectedSize * 0.99) {
                    Log.e(TAG, "Unvollständig: ${tmp.length()}/$expectedSize")
                    tmp.delete()
                    return@withContext
                }

                // Umbenennen: .tmp → Zieldatei
                if (name.exists()) name.delete()
                // On a failed rename, nothing is registered and the partial file is removed.
                if (tmp.renameTo(name) && name.exists()) {
                    completedCache[url] = name
                    val totalMb = getTotalCacheSize(context) / 1024 / 1024
                    Log.d(TAG, "✓ Gecacht: ${name.name} | gesamt: $totalMb MB")
                } else {
                    tmp.delete()
                }

            } catch (e: Exception) {
                Log.e(TAG, "Download-Fehler: ${e.message}")
                tmp.delete()
            } finally {
                conn?.disconnect()
                activeDownloads.remove(url)
            }
        }
    }

    fun invalidate(url: String) {
        completedCache.remove(url)?.delete()
        Log.d(TAG, "Invalidiert: $url")
    }

    fun clearAll() {
        // Only files registered in this app run are deleted. Other mini_ files stay on disk, and
        // getSource picks them up again.
        completedCache.values.forEach { it.delete() }
        completedCache.clear()
        Log.d(TAG, "Cache geleert")
    }
}

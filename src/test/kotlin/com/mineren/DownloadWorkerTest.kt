/*
 * Checks that `scheduleSessionDownload`, given the audio URLs of the library tracks for 2, leaves
 * each session file in the app's files directory. The work runs asynchronously, so the test polls:
 * it keeps the network up, drains the main looper and sleeps, repeating until both files exist or
 * 20 seconds pass.
 */
package com.mineren

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.audio.scheduleSessionDownload
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DownloadWorkerTest {
    @Before fun host() = TestHost.start()

    @Test fun workerDownloadsSessionFilesFromStandIn() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val db = TestHost.storeUser()
        TestHost.networkUp()
        scheduleSessionDownload(context, db.getAllLibTracks(2).map { it.audioUrl })
        // The two files the download must produce. The assertions at the end report the name of
        // any file that is missing or too small.
        val files = listOf(File(context.filesDir, "audio.example_h_files_fo_fo01.mp3"), File(context.filesDir, "audio.example_h_files_fo_fo02.mp3"))
        val deadline = System.currentTimeMillis() + 20_000
        // The loop ends early once every file exists; otherwise it stops at the deadline and
        // leaves the verdict to the assertions.
        while (files.any { !it.exists() } && System.currentTimeMillis() < deadline) {
            TestHost.networkUp()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // `length()` is 0 for a file that does not exist, so a timeout also fails here. Each file
        // must exceed 1024 bytes, with its name as the message.
        files.forEach { f -> assertTrue(f.name, f.length() > 1024) }
    }
}

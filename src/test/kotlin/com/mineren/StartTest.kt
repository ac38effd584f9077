/*
 * Launches MainActivity with no stored user and checks what the first start sets up. It expects
 * the database file, a single persdata row with USERID 0, the calendar_events_channel notification
 * channel, and a session audio file downloaded from StandInServer.
 */
package com.mineren

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.tools.DatabaseManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before fun host() = TestHost.start()

    @Test fun launchCopiesDatabaseAndCreatesChannel() {
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(context.getDatabasePath("sokrates.sqlite").exists())
            val pers = DatabaseManager(context).getPersData()
            assertEquals(1, pers.size)
            assertEquals(0, pers[0]["USERID"])
            val nm = context.getSystemService(NotificationManager::class.java)
            assertNotNull(nm.getNotificationChannel("calendar_events_channel"))
        }
    }

    @Test fun launchDownloadsSessionAudioFromStandIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // The first-aid rows (SID 100) are among the start's downloads.
            val file = File(context.filesDir, "media.example_h_files_sos_sos01.mp3")
            val deadline = System.currentTimeMillis() + 20_000
            // The download runs in the background, so this polls every 100 ms for up to 20
            // seconds.
            while (!file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            assertTrue(file.length() > 1024)
            // The saved file must have the same length as the one StandInServer serves from its
            // media folder, and no .tmp file may be left beside it.
            assertEquals(File("target/stub-media/h_files/sos/sos01.mp3").length(), file.length())
            assertFalse(File(context.filesDir, "media.example_h_files_sos_sos01.mp3.tmp").exists())
        }
    }
}

/*
 * Runs the app's audio player under Robolectric. Each test stores a user, launches MainActivity
 * and navigates to the audio player route, then checks the shown titles, the trackdata rows and
 * the intents sent to the player service. Compose time moves only when a test moves it. showsText
 * therefore steps the clock 100 ms per check and runs pending services until the text appears or
 * disappears, while idling the main looper passes seconds of playback.
 */
package com.mineren

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.audio.MediaPlayerService
import com.mineren.ui.favoriten.Screen
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AudioTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() {
        TestHost.start()
        // The player service reports its position every second; time moves only when a test says.
        compose.mainClock.autoAdvance = false
    }

    /**
     * Gives up after 5,000 ms. With shown = false it waits for the text to disappear instead.
     */
    private fun showsText(text: String, shown: Boolean = true) {
        compose.waitUntil(5_000) {
            compose.mainClock.advanceTimeBy(100)
            TestHost.runServices()
            compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown
        }
    }

    @Test fun playerPlaysStartTrackThroughServiceAndNextMovesOn() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            // With a last argument of 1 the player opens on "Vertrauen finden"; the last test
            // passes 2 and opens on "Vertrauen stärken".
            it.onActivity { a -> a.navController.navigate(Screen.AudioPlayer.pass(1, R.drawable.sbvertrauen, 1)) }
            showsText("Vertrauen finden")
            compose.onNodeWithContentDescription("Pause").assertExists()
            compose.onNodeWithContentDescription("Next").performClick()
            showsText("Vertrauen stärken")
            // Each track played gets its trackdata row.
            assertTrue(db.select_count_session(1).any { r -> r["WID"] == 2 })
        }
    }

    @Test fun choosingMelodyStoresItAndTellsTheService() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.AudioPlayer.pass(1, 0, 1)) }
            showsText("Vertrauen finden")
            // The button label spans two lines, so the newline is part of the matched text.
            compose.onNodeWithText("Melodie\nwählen").performClick()
            showsText("Piano")
            compose.onNodeWithText("Piano").performClick()
            showsText("Piano 2")
            compose.onNodeWithText("Piano 2").performClick()
            // Polls until the key is stored before running the services and leaving the chooser.
            compose.waitUntil(5_000) { db.getBackMusicSound() == "pia2_v" }
            TestHost.runServices()
            compose.onNodeWithContentDescription("Zurück").performClick()
            val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            // nextStartedService hands out started service intents in order: the background URL
            // comes first, then the resume call.
            val bg = app.nextStartedService
            assertEquals("SET_BG_URL", bg.action)
            assertEquals("https://audio-host.example/h_files/SOUND/piano2.mp3", bg.getStringExtra("bgUrl"))
            assertEquals("RESUME_ALL", app.nextStartedService.action)
        }
    }

    @Test fun nextAfterPlayedStretchClosesTheLeftTracksRowWithThatStretch() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.AudioPlayer.pass(1, 0, 1)) }
            showsText("Vertrauen finden")
            // 35 s of looper time let the service's per-second reports move the shown position to
            // 00:35.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35))
            showsText("00:35")
            // The track's row began 35 s ago on the wall clock too.
            val began = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() - 35_000))
            // With TRACKZEIT moved back, the Next press below closes WID 1's row with ACTLANG
            // 00:35.
            db.openDatabase().execSQL("UPDATE trackdata SET TRACKZEIT = ? WHERE WID = 1", arrayOf(began))
            compose.onNodeWithContentDescription("Next").performClick()
            showsText("Vertrauen stärken")
            db.openDatabase().rawQuery("SELECT ACTLANG FROM trackdata WHERE WID = 1", null).use { c ->
                assertTrue(c.moveToFirst())
                assertEquals("00:35", c.getString(0))
            }
        }
    }

    @Test fun backFromMelodyChoiceGoesOnWithTheTrack() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.AudioPlayer.pass(1, 0, 1)) }
            showsText("Vertrauen finden")
            compose.onNodeWithContentDescription("Next").performClick()
            showsText("Vertrauen stärken")
            compose.onNodeWithText("Melodie\nwählen").performClick()
            // Waits until the track title is no longer shown, so the chooser is open.
            showsText("Vertrauen stärken", shown = false)
            compose.onNodeWithContentDescription("Zurück").performClick()
            // Back on the player once the chooser's heading is gone.
            showsText("Hintergrund Melodien", shown = false)
            // The service's next report a second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            showsText("Vertrauen stärken")
            // One more second must not bring back the first track.
            compose.mainClock.advanceTimeBy(1_000)
            TestHost.runServices()
            compose.onNodeWithText("Vertrauen finden").assertDoesNotExist()
        }
    }

    @Test fun endOfTheListLeavesNothingPlaying() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.AudioPlayer.pass(1, 0, 2)) }
            showsText("Vertrauen stärken")
            assertTrue(MediaPlayerService.isServiceRunning())
            // Starting on the second track, 61 s of looper time run past its end. Once the
            // services run, the service must no longer be running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            TestHost.runServices()
            assertFalse(MediaPlayerService.isServiceRunning())
        }
    }
}

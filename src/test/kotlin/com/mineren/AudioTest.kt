package com.mineren

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import org.junit.Assert.assertEquals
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

    private fun showsText(text: String) {
        compose.waitUntil(5_000) {
            compose.mainClock.advanceTimeBy(100)
            TestHost.runServices()
            compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun playerPlaysStartTrackThroughServiceAndNextMovesOn() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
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
            compose.onNodeWithText("Melodie\nwählen").performClick()
            showsText("Piano")
            compose.onNodeWithText("Piano").performClick()
            showsText("Piano 2")
            compose.onNodeWithText("Piano 2").performClick()
            compose.waitUntil(5_000) { db.getBackMusicSound() == "pia2_v" }
            TestHost.runServices()
            compose.onNodeWithContentDescription("Schließen").performClick()
            val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            val bg = app.nextStartedService
            assertEquals("SET_BG_URL", bg.action)
            assertEquals("https://audio-host.example/h_files/SOUND/piano2.mp3", bg.getStringExtra("bgUrl"))
            assertEquals("RESUME_ALL", app.nextStartedService.action)
        }
    }
}

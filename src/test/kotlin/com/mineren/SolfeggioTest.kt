/*
 * Plays Solfeggio tracks from the UI and follows SolfegioPlayerService's state broadcasts to check
 * play, pause and next. The receiver is registered before launch and gathers every state intent.
 * Robolectric only queues started services, so each wait delivers pending start commands through
 * TestHost.runServices and advances the main looper so that queued broadcasts arrive.
 */
package com.mineren

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.dashboard.SolfegioPlayerService
import com.mineren.ui.favoriten.Screen
import java.time.Duration
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SolfeggioTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    @Test fun playerLoadsTracksInServiceAndReportsPlayPauseAndNext() {
        TestHost.storeUser()
        val states = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { states += intent }
        }, IntentFilter(SolfegioPlayerService.BROADCAST_STATE))
        // Polls for up to ten seconds until any gathered state passes check.
        fun waitFor(check: (Intent) -> Boolean) = compose.waitUntil(10_000) {
            TestHost.runServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            states.any(check)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.Solfeggio.route) }
            compose.onNodeWithText("Solfeggio 396 Hz").performClick()
            waitFor { s -> s.getBooleanExtra("isPlaying", false) && s.getIntExtra("trackIndex", -1) == 0 }
            // Dropping the play states makes the later waits match only what the pause and next
            // taps cause.
            states.clear()
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                // Pause must be on screen, which shows the UI has taken the playing state, before
                // it is tapped.
                compose.onAllNodes(hasContentDescription("Pause")).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithContentDescription("Pause").performClick()
            // The default of true means a state without isPlaying never counts as paused.
            waitFor { s -> !s.getBooleanExtra("isPlaying", true) }
            compose.onNodeWithContentDescription("Weiter").performClick()
            waitFor { s -> s.getIntExtra("trackIndex", -1) == 1 }
        }
    }
}

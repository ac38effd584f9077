/*
 * Tests the mini player on a playlist's detail screen: starting a lesson, and following the NEXT
 * and PLAY_PAUSE broadcasts. It also checks that removing an entry above the playing one leaves
 * playback on the same track. The Compose clock is paused, and `step` moves it together with
 * Robolectric's main looper, so UI frames and main-thread player work advance by the same amount.
 * Playback is observed through the MiniPlayerState object's `isPlaying` and `currentUrl`.
 */
package com.mineren

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.session.MiniPlayerState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MiniPlayerTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * Advancing only one clock would leave the other's scheduled work pending, so both move by
     * `ms`.
     */
    private fun step(ms: Long) {
        compose.mainClock.advanceTimeBy(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs [block] on the detail screen of a playlist holding the intro's two lessons. */
    private fun onPlaylistOfTwo(block: () -> Unit) {
        val db = TestHost.storeUser()
        // The returned id and the 51 are passed again in the route below.
        val pid = db.addPlayList("Abendrunde", 51)
        // Lessons 6 and 7 are placed at positions 0 and 1.
        db.addPlayItem(pid, 6, 0, 0)
        db.addPlayItem(pid, 7, 1, 0)
        // The mini player ducks the background in a loop while playing; time moves only when told.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java).use {
            // `pass` builds the detail route from the playlist id, 51, an image resource and a
            // title.
            it.onActivity { a -> a.navController.navigate(Screen.PlayItems.pass(pid, 51, R.drawable.hallo, "Einführung")) }
            // Six steps of 500 ms give the screen 3 seconds on both clocks to load before `block`
            // runs.
            repeat(6) { step(500) }
            block()
        }
    }

    @Test fun miniPlayerPlaysMovesOnAndFollowsTheNotificationButton() {
        onPlaylistOfTwo {
            // The row must carry both the title and a duration containing "5 min".
            compose.onNode(hasText("Willkommen") and hasText("5 min", substring = true)).performClick()
            // Four steps of 300 ms, 1.2 seconds in all, let playback start.
            repeat(4) { step(300) }
            assertTrue(MiniPlayerState.isPlaying)
            assertTrue(MiniPlayerState.currentUrl.endsWith("in01.mp3"))
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // `setPackage` limits the broadcast to the app's own package; NEXT must move playback
            // to the second file.
            context.sendBroadcast(Intent("com.mineren.mini.NEXT").setPackage(context.packageName))
            repeat(4) { step(300) }
            assertTrue(MiniPlayerState.currentUrl.endsWith("in02.mp3"))
            // The same kind of broadcast with PLAY_PAUSE must stop playback.
            context.sendBroadcast(Intent("com.mineren.mini.PLAY_PAUSE").setPackage(context.packageName))
            repeat(3) { step(300) }
            assertFalse(MiniPlayerState.isPlaying)
        }
    }

    @Test fun removingATrackAboveThePlayingOneKeepsItPlaying() {
        onPlaylistOfTwo {
            // `hasClickAction` selects the clickable row, not another node with the same title.
            compose.onNode(hasText("So funktioniert es") and hasClickAction()).performClick()
            repeat(4) { step(300) }
            // While the track plays, its title shows on two nodes; this count is the baseline for
            // the check after removal.
            assertEquals(2, compose.onAllNodesWithText("So funktioniert es").fetchSemanticsNodes().size)
            // Invokes the OnClick action directly instead of a touch, on the first Entfernen, the
            // one on the track above the playing one.
            compose.onAllNodesWithContentDescription("Entfernen")[0].performSemanticsAction(SemanticsActions.OnClick)
            repeat(4) { step(300) }
            // The row and the mini player still show the playing track.
            assertEquals(2, compose.onAllNodesWithText("So funktioniert es").fetchSemanticsNodes().size)
            assertTrue(MiniPlayerState.currentUrl.endsWith("in02.mp3"))
        }
    }
}

package com.mineren

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.stubs.StandInServer
import com.mineren.ui.favoriten.Screen
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * Needs a launched activity with a stored user. Waiting for idle after the tap lets the
     * lookups that follow see the recomposed Dashboard rather than the previous tab.
     */
    private fun openDashboard() {
        compose.onNodeWithText("Dashboard").performClick()
        compose.waitForIdle()
    }

    /**
     * `onActivity` runs the block on the main thread, and the captured var carries the route out.
     * The result is null while the controller has no current destination.
     */
    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    /**
     * Depth-first search. It returns the view itself if it has the wanted type. Otherwise it
     * returns the first match among the children in index order, and null if the subtree has none.
     * For example, a WebView nested three groups below the decor view is found after descending
     * through each group's children in turn.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test fun dashboardShowsStoredUserAndReviewOpensWebView() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            openDashboard()
            compose.onNode(hasText("Anna", substring = true)).assertExists()
            compose.onNodeWithText("mineRen Pro Mitgliedschaft").assertExists()
            compose.onNodeWithText("Bewerten bei Google").performScrollTo().performClick()
            compose.waitForIdle()
            assertEquals(Screen.WebView.route, route(it))
            it.onActivity { a ->
                val web = find(a.window.decorView, WebView::class.java)!!
                // The Robolectric shadow records the last URL handed to the WebView, so the check
                // needs no network.
                assertEquals("https://www.google.com/search?hl=de-de&q=example+company+rezensionen", shadowOf(web).lastLoadedUrl)
            }
        }
    }

    /**
     * The whole body runs inside `TestHost.whilePaid(2)`, the same number as the level stored
     * below.
     */
    @Test fun cancellingMembershipTellsServerAndStoresStorno() = TestHost.whilePaid(2) {
        // Registers server id 7 with a nick and mail, so that 7 is the id the cancellation check
        // at the end looks for.
        StandInServer.users[7] = "anna" to "anna@mail.example"
        val db = TestHost.storeUser(level = 2)
        ActivityScenario.launch(MainActivity::class.java).use {
            openDashboard()
            compose.onNodeWithText("Du bist bereits Mitglied").performScrollTo().performClick()
            compose.onNodeWithText("Ja, beenden").performClick()
            // Re-checks the first stored person row until its STORNO column reads 1, or fails
            // after 10 000 ms.
            compose.waitUntil(10_000) { db.getPersData()[0]["STORNO"] == 1 }
            assertTrue(7 in StandInServer.cancellations)
        }
    }

    @Test fun choosingKaleidoskopStoresIt() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Goes straight to the Kaleidoskop route on the activity's thread instead of tapping
            // through a menu.
            it.onActivity { a -> a.navController.navigate(Screen.Kaleidoskop.route) }
            compose.onNodeWithText("Kaleidoskop mit grünen und ruhigen Formen").performClick()
            compose.waitUntil(5_000) { db.getKaleidoskop() == 1 }
            // The chosen video plays: its player gets ready as the clock moves on.
            compose.waitUntil(10_000) {
                // Each pass advances the paused main looper by 100 ms so the player's scheduled
                // work can run; waiting alone would not move that clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                var state = 0
                // With no PlayerView or no player, the state stays 0, which is never
                // `STATE_READY`, so the loop keeps waiting.
                it.onActivity { a -> state = find(a.window.decorView, PlayerView::class.java)?.player?.playbackState ?: 0 }
                state == Player.STATE_READY
            }
        }
    }
}

/*
 * Drives the library from category to session to lessons. It checks that level 0 may neither add
 * the session nor play its lessons, while a paid level 1 adds the session, after which a lesson
 * opens the player. A further test covers the SOS list: a swipe on a row uncovers its favourite
 * action, and a play button opens the player. Routes are read on the activity's thread, and
 * database results through the stored user's DatabaseManager.
 */
package com.mineren

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LibraryTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    /**
     * Bibliothek tab, then the "Mentale Stärke" category, then the "Selbstvertrauen" session. The
     * route stays Bibliothek throughout, so all three steps happen within one screen.
     */
    private fun openSession() {
        compose.onNodeWithText("Bibliothek").performClick()
        compose.onNodeWithText("Mentale Stärke").performClick()
        compose.onNodeWithText("Selbstvertrauen").performClick()
        compose.waitForIdle()
    }

    @Test fun sectionSessionLessonsAndAddingIsRefusedAtLevelZero() {
        TestHost.storeUser(level = 0)
        ActivityScenario.launch(MainActivity::class.java).use {
            openSession()
            assertEquals(Screen.Bibliothek.route, route(it))
            compose.onNodeWithText("Vertrauen finden").assertExists()
            compose.onNodeWithText("Vertrauen stärken").assertExists()
            // At level 0 the add button is not rendered at all.
            compose.onNodeWithContentDescription("Session hinzufügen").assertDoesNotExist()
            // The session is not active yet, so a lesson only says so.
            compose.onNodeWithText("Vertrauen finden").performClick()
            compose.onNodeWithText("Die Session ist nicht aktiv").assertExists()
        }
    }

    /**
     * The body runs inside `whilePaid(1)`, matching the level 1 stored for the user.
     */
    @Test fun paidLevelAddsSessionAndLessonOpensPlayer() = TestHost.whilePaid(1) {
        val db = TestHost.storeUser(level = 1)
        ActivityScenario.launch(MainActivity::class.java).use {
            openSession()
            compose.onNodeWithContentDescription("Session hinzufügen").performClick()
            // Re-reads the semantics tree until the success text appears, failing after 5 seconds.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Session erfolgreich aktiviert")).fetchSemanticsNodes().isNotEmpty() }
            // A positive id for 1 shows that the activation was stored.
            assertTrue(db.getSessionsId(1) > 0)
            // `hasClickAction` picks the button labelled Ok, not other text that contains the same
            // word.
            compose.onNode(hasText("Ok") and hasClickAction()).performClick()
            // Back on Main; reopen the session, now active, and play a lesson.
            assertEquals(Screen.Main.route, route(it))
            openSession()
            compose.onNodeWithText("Vertrauen stärken").performClick()
            compose.waitForIdle()
            assertEquals(Screen.AudioPlayer.route, route(it))
        }
    }

    @Test fun sosListsFirstAidPlaysAndAddsFavourite() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Opens the SOS route directly on the activity's thread.
            it.onActivity { a -> a.navController.navigate(Screen.SOS.route) }
            compose.onNodeWithText("Akute Ruhe").assertExists()
            // A finger's swipe, its moves a frame apart, so the row follows each one.
            val row = compose.onNodeWithText("Atem holen").onParent()
            row.performTouchInput { down(centerRight) }
            // Eight moves of -20 px shift the finger 160 px to the left of the row's right edge
            // before it is lifted.
            repeat(8) { row.performTouchInput { moveBy(Offset(-20f, 0f)) } }
            row.performTouchInput { up() }
            // Index 1 is the Favoriten node the swipe uncovered; index 0 is another node with the
            // same text.
            compose.onAllNodesWithText("Favoriten")[1].performClick()
            // The SOS entry is stored as favourite 12 and is the only one.
            assertEquals(listOf(12), db.getFavoriten(2).map { f -> f["WID"] })
            // The first play button must open the audio player.
            compose.onAllNodesWithContentDescription("Abspielen")[0].performClick()
            compose.waitForIdle()
            assertEquals(Screen.AudioPlayer.route, route(it))
        }
    }
}

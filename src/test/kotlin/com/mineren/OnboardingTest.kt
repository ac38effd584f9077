/*
 * Tests the onboarding checklist, the FAQ screen and the portfolio. `open` scrolls the checklist
 * to an entry, taps it, checks the route it reaches and pops back, so calls can follow one another
 * from the same list. The checklist test compares the stored B flags before and after the visits
 * and then checks their ticks. The other two tests check that the FAQ's close-all button stays
 * after scrolling and that locked levels and a level's session lead to the library.
 */
package com.mineren

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OnboardingTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    /**
     * Pops the controller's back stack directly rather than sending a system back, then waits for
     * the list to recompose.
     */
    private fun back(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.navController.popBackStack() }
        compose.waitForIdle()
    }

    /**
     * Expects exactly one scrollable node. It scrolls first because an entry outside a lazy list's
     * visible range may not exist as a node to tap.
     */
    private fun open(scenario: ActivityScenario<MainActivity>, title: String, expectedRoute: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        compose.waitForIdle()
        assertEquals(expectedRoute, route(scenario))
        back(scenario)
    }

    @Test fun checklistOpensEachPageAndFaqAndRelaxenTickTheirItems() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Boarding").performClick()
            compose.waitForIdle()
            assertEquals(Screen.Onboarding.route, route(it))
            // The stored flags B1-B4 are set, B5, B7 and B8 not.
            assertEquals(4, compose.onAllNodesWithContentDescription("Erledigt").fetchSemanticsNodes().size)
            // Each entry leads to its own route: the navigation guide to Mockup, and Sessions 5, 6
            // and 7 to Level, Faq and Relaxen.
            open(it, "So navigierst du dich durch die App", Screen.Mockup.route)
            open(it, "Session 5", Screen.Level.route)
            open(it, "Session 6", Screen.Faq.route)
            open(it, "Session 7", Screen.Relaxen.route)
            val pers = db.getPersData()[0]
            // After the four visits, the three flags that were unset all read 1.
            assertEquals(listOf(1, 1, 1), listOf(pers["B5"], pers["B7"], pers["B8"]))
            // After returning from each page, the list is scrolled back so that the Session 7
            // entry exists before its tick is checked.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Session 7"))
            // The title and the tick's description belong to one merged node, so a single matcher
            // finds both.
            compose.onNode(hasText("Session 7") and hasContentDescription("Erledigt")).assertExists()
            compose.onNode(hasText("Session 6") and hasContentDescription("Erledigt")).assertExists()
        }
    }

    @Test fun faqScrollButtonStaysWhileALaterCardIsOnTop() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { a -> a.navController.navigate(Screen.Faq.route) }
            compose.waitForIdle()
            // Scrolls the FAQ list to index 3 so that a later card is on top.
            compose.onNode(hasScrollAction()).performScrollToIndex(3)
            compose.waitForIdle()
            // The close-all button must still be present at that scroll position.
            compose.onNodeWithContentDescription("Alle schließen").assertExists()
        }
    }

    @Test fun portfolioLocksLevelsAboveUserAndOpensALevelsSession() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Portfolio").performClick()
            compose.waitForIdle()
            assertEquals(Screen.Portfolio.route, route(it))
            // Index 0 fails if no level is shown as locked.
            compose.onAllNodesWithContentDescription("Gesperrt")[0].assertExists()
            // Level 1 lists its session; a tap opens it in the library.
            compose.onNodeWithText("Selbstvertrauen").performClick()
            compose.waitForIdle()
            assertEquals(Screen.Bibliothek.route, route(it))
        }
    }
}

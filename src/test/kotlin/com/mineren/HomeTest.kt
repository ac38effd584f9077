/*
 * Tests the favourites list, the registration-time countdown banner and the level check against
 * the payment state. The list and banner tests launch MainActivity over a user stored through
 * TestHost and read the route on the activity's thread. The level test calls `checkPay` directly
 * with the database and an AudioViewModel, then compares the view model's level with the stored
 * LEVEL column.
 */
package com.mineren

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.checkPay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    @Test fun favouritesListRemoveAndOpen() {
        val db = TestHost.storeUser()
        // Stores favourites 1 and 3. The test expects 1 to show as "Vertrauen finden" and 3 as
        // "Klarer Kopf".
        db.addFavorit(1)
        db.addFavorit(3)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Favoriten").performClick()
            compose.onNodeWithText("Vertrauen finden").assertExists()
            // Removes the first listed favourite, expected to be the one with id 1.
            compose.onAllNodesWithContentDescription("Entfernen")[0].performClick()
            compose.onNodeWithText("Vertrauen finden").assertDoesNotExist()
            // Only WID 3 may remain in the stored favourites after the removal.
            assertEquals(listOf(3), db.getFavoriten(2).map { f -> f["WID"] })
            // Tapping the remaining favourite must open the audio player.
            compose.onNodeWithText("Klarer Kopf").performClick()
            compose.waitForIdle()
            assertEquals(Screen.AudioPlayer.route, route(it))
        }
    }

    @Test fun countdownShowsOnlyWithinSevenDaysOfRegistration() {
        // The banner counts down every second; time moves only when the test says.
        compose.mainClock.autoAdvance = false
        TestHost.storeUser(daysAgo = 0)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Moves the paused clock by half a second so the launch's first frames compose while
            // the once-a-second countdown has not yet ticked.
            compose.mainClock.advanceTimeBy(500)
            compose.onNodeWithText("DEIN EINMALIGES ANGEBOT ENDET IN").assertExists()
        }
        // A user registered eight days ago is past the seven-day window, so a fresh launch must
        // not show the banner.
        TestHost.storeUser(daysAgo = 8)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.mainClock.advanceTimeBy(500)
            // Finding Favoriten first shows that the screen has loaded, so the banner's absence is
            // not just an empty screen.
            compose.onNodeWithText("Favoriten").assertExists()
            compose.onNodeWithText("DEIN EINMALIGES ANGEBOT ENDET IN").assertDoesNotExist()
        }
    }

    @Test fun levelCheckKeepsUnpaidLevelAndRaisesPaidOne() {
        val db = TestHost.storeUser(level = 0)
        // The view model gets a mail address before `checkPay` runs on it.
        val vm = AudioViewModel().apply { eMailAdr = "anna@mail.example" }
        // `runBlocking` makes the test wait until `checkPay` has finished before the levels are
        // read.
        runBlocking { checkPay(db, vm) }
        assertEquals(0, vm.lvl)
        assertEquals(0, db.getPersData()[0]["LEVEL"])
        // Within `whilePaid(3)`, the same call raises both the view model's level and the stored
        // LEVEL to 3.
        TestHost.whilePaid(3) { runBlocking { checkPay(db, vm) } }
        assertEquals(3, vm.lvl)
        assertEquals(3, db.getPersData()[0]["LEVEL"])
    }
}

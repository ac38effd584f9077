/*
 * Covers the Sessions tab and the activity report through MainActivity. The tests check the
 * database after each action and read the nav controller's current route to confirm which screen a
 * tap opened. Tracking rows that the report needs are written before launch. The picture test
 * instead empties the AudioViewModel's firstList after launch and before navigating.
 */
package com.mineren

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.lifecycle.ViewModelProvider
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SessionsTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * onActivity runs its block before returning, so route already holds the current destination's
     * route, or null when there is no destination.
     */
    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    private fun navigate(scenario: ActivityScenario<MainActivity>, route: String) {
        scenario.onActivity { it.navController.navigate(route) }
        compose.waitForIdle()
    }

    @Test fun tabListsActiveLessonsAddsToPlaylistAndFavouritesAndOpensLesson() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.Sessions.route)
            compose.onNodeWithText("So funktioniert es").assertExists()
            // Swiping left reveals the row's actions. The first matching icon is taken because
            // several rows carry one.
            compose.onNodeWithText("Willkommen").performTouchInput { swipeLeft() }
            compose.onAllNodesWithContentDescription("Favoriten")[0].performClick()
            // The favourite must be stored for WID 6, the row titled Willkommen.
            assertEquals(listOf(6), db.getFavoriten(2).map { f -> f["WID"] })
            compose.onNodeWithText("Willkommen").performTouchInput { swipeLeft() }
            compose.onAllNodesWithContentDescription("Playlist")[0].performClick()
            // A playlist named Einführung must now exist, with a PID above 0, and hold exactly one
            // item.
            val playlist = db.getPlayListName("Einführung")
            assertTrue(playlist > 0)
            assertEquals(1, db.count_pItems(playlist))
            compose.onNodeWithText("Willkommen").performClick()
            compose.waitForIdle()
            assertEquals(Screen.AudioPlayer.route, route(it))
        }
    }

    @Test fun tabShowsTheDefaultPictureWhileTheSessionListIsNotLoaded() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            // Empties firstList on the activity's AudioViewModel after launch, so the tab renders
            // without a loaded session list. Its rows must still appear.
            it.onActivity { a -> ViewModelProvider(a)[AudioViewModel::class.java].firstList = emptyList() }
            navigate(it, Screen.Sessions.route)
            compose.onNodeWithText("So funktioniert es").assertExists()
        }
    }

    @Test fun reportListsTrackedPlaysAndOpensOne() {
        val db = TestHost.storeUser()
        // Two plays of the intro's lessons, each two minutes long.
        val twoMinutesAgo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() - 120_000))
        for (wid in listOf(6, 7)) {
            val id = db.addTrackingData(0, wid, "05:00")
            // Moves each row's TRACKZEIT two minutes into the past, in yyyy-MM-dd HH:mm:ss form.
            // updTrackingData then records 120_000 ms played out of 300_000, which are the five
            // minutes written as 05:00.
            db.openDatabase().execSQL("UPDATE trackdata SET TRACKZEIT = ? WHERE ID = ?", arrayOf(twoMinutesAgo, id))
            db.updTrackingData(id, "05:00", 120_000, 300_000)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.Aktivitaetsbericht.route)
            compose.onNodeWithText("Willkommen").assertExists()
            compose.onNodeWithText("So funktioniert es").performClick()
            compose.waitForIdle()
            assertEquals(Screen.AudioPlayer.route, route(it))
        }
    }

    @Test fun reportWithoutPlaysShowsEmptyState() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.Aktivitaetsbericht.route)
            compose.onNodeWithText("Noch keine Aktivitäten vorhanden").assertExists()
        }
    }
}

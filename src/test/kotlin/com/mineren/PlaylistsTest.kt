/*
 * Drives the playlist screens through MainActivity's nav controller and checks the results both on
 * screen and in the playlist tables of the DatabaseManager that TestHost.storeUser returns. Each
 * test stores a user first, so the app starts on Main. It then jumps straight to a route rather
 * than tapping through menus. The sorts helper reads back the stored item order, so a test can
 * check exactly how items were renumbered.
 */
package com.mineren

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PlaylistsTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * Navigates on the activity's own controller, then waits for Compose to settle so that the
     * next node lookup sees the new screen.
     */
    private fun navigate(scenario: ActivityScenario<MainActivity>, route: String) {
        scenario.onActivity { it.navController.navigate(route) }
        compose.waitForIdle()
    }

    /**
     * Returns each item of playlist pid as a (WID, SORT) pair in SORT order, read straight from
     * SQL. This lets a test assert the stored numbering rather than what the list shows. The
     * cursor is closed by use.
     */
    private fun sorts(db: DatabaseManager, pid: Int): List<Pair<Int, Int>> {
        val rows = mutableListOf<Pair<Int, Int>>()
        db.openDatabase().rawQuery("SELECT WID, SORT FROM playitems WHERE PID = ? ORDER BY SORT", arrayOf(pid.toString())).use { c ->
            while (c.moveToNext()) rows += c.getInt(0) to c.getInt(1)
        }
        return rows
    }

    @Test fun createdPlaylistShowsInBothListsAndDeletingRemovesItsItems() {
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.Playlist.pass(51))
            compose.onNodeWithContentDescription("Playlist erstellen").performClick()
            compose.onNode(hasSetTextAction() and hasText("Titel hier eingeben...")).performTextInput("Morgenrunde")
            compose.onNodeWithText("Erfassen").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("Morgenrunde").assertExists()
            // Looks up the new list's PID by its title. The item is added in the database, not
            // through the UI, so deleting the list must also clear rows the screen never created.
            val pid = db.getPlayListName("Morgenrunde")
            db.addPlayItem(pid, 6, 0, 0)
            navigate(it, Screen.Playlists.route)
            compose.onNodeWithText("Morgenrunde").assertExists()
            compose.onNodeWithContentDescription("Löschen").performClick()
            compose.onNodeWithText("Morgenrunde").assertDoesNotExist()
            // After deletion, the name lookup gives 0 for the removed title, and no playitems rows
            // remain under the old PID.
            assertEquals(0, db.getPlayListName("Morgenrunde"))
            assertEquals(0, db.count_pItems(pid))
        }
    }

    @Test fun detailScrollButtonStaysWhileALaterRowIsOnTop() {
        val db = TestHost.storeUser()
        val pid = db.addPlayList("Abendrunde", 51)
        // Stores twelve items with SORT 0 to 11 and WID alternating 6 and 7 (n % 2), which is
        // enough rows for index 4 to be scrolled toward the top.
        repeat(12) { n -> db.addPlayItem(pid, 6 + n % 2, n, 0) }
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.PlayItems.pass(pid, 51, R.drawable.hallo, "Einführung"))
            // Scrolls the list to the row at index 4, so the first item is no longer the top row
            // when the button is checked.
            compose.onNode(hasScrollAction()).performScrollToIndex(4)
            compose.waitForIdle()
            compose.onNodeWithContentDescription("Nach oben").assertExists()
        }
    }

    @Test fun talksAddedShowInDetailAndRemovingOneRenumbersTheRest() {
        val db = TestHost.storeUser()
        val pid = db.addPlayList("Abendrunde", 51)
        ActivityScenario.launch(MainActivity::class.java).use {
            navigate(it, Screen.PlayItems.pass(pid, 51, R.drawable.hallo, "Einführung"))
            compose.onNodeWithContentDescription("Hinzufügen").performClick()
            compose.onNodeWithText("Willkommen").performClick()
            compose.onNodeWithText("So funktioniert es").performClick()
            compose.onNode(hasText("Talks hinzufügen") and hasClickAction()).performClick()
            compose.waitForIdle()
            compose.onNodeWithText("Willkommen").assertExists()
            compose.onNodeWithText("So funktioniert es").assertExists()
            // The bin lies under the row until it is swiped aside; its action is what counts here.
            compose.onAllNodesWithContentDescription("Entfernen")[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForIdle()
            // Removing the first row must leave exactly one row, WID 7, numbered SORT 0, so no gap
            // remains where the removed row was.
            assertEquals(listOf(7 to 0), sorts(db, pid))
        }
    }
}

/*
 * Tests screens that run outside MainActivity. These are the fragment-based home list, with its
 * ProgressCard and `loadHomeFragment`, inside a NavHostFragment, and the Compose StartScreen and
 * MainScreen in a bare activity. The fragment tests build a FragmentActivity and attach a
 * NavHostFragment for `nav_graph`. They drain the main looper so that the start fragment has
 * created its views before anything looks them up. The Compose tests set content on a
 * ComponentActivity that Robolectric has taken through its lifecycle, and the rule's finders then
 * query that content. No TestHost setup runs here, only the rule.
 */
package com.mineren

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.assertIsSelected
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.model.ItemData
import com.mineren.ui.circular.ProgressCard
import com.mineren.ui.circular.loadHomeFragment
import com.mineren.ui.favoriten.MainScreen
import com.mineren.ui.home.StartScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class EarlyScreensTest {
    @get:Rule val compose = TestHost.appRule()

    /**
     * `setup()` moves the activity through create, start and resume before the content is set, so
     * the composable is laid out and the rule can find its nodes.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { content() }
    }

    @Test fun homeFragmentListsItsItemsAndAClickShowsItsToast() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.navigation.nav_graph)
        // `commitNow` attaches the host synchronously, so it exists before the looper is drained.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Runs pending main-thread work so the start destination's fragment creates its view and
        // the RecyclerView can be found.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_home)
        // A manual measure and a 1000 by 4000 pixel layout make the RecyclerView bind its rows;
        // without layout, `findViewHolderForAdapterPosition` returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        assertEquals(8, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Projekt Alpha", first.findViewById<TextView>(R.id.text_title).text)
        // The row's click shows a toast naming the title and progress, and it also moves the graph
        // to settingsFragment; both are checked after the looper is drained.
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Geklickt: Projekt Alpha - Fortschritt: 62%", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.settingsFragment, host.navController.currentDestination!!.id)
    }

    @Test fun progressCardTabAndLoadHomeFragmentNavigateTheFragmentGraphTheyAreShownIn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.navigation.nav_graph)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Drains the looper so the primary fragment has a view, then adds a ComposeView to that
        // view's root. The composable then runs inside the fragment's view tree, whose graph the
        // test expects it to navigate. The cast fails if the fragment's root is not a ViewGroup.
        fun showInHome(content: @androidx.compose.runtime.Composable () -> Unit) {
            shadowOf(Looper.getMainLooper()).idle()
            (host.childFragmentManager.primaryNavigationFragment!!.requireView() as ViewGroup)
                .addView(ComposeView(activity).apply { setContent { content() } })
            compose.waitForIdle()
        }
        showInHome { ProgressCard(ItemData(1, "Projekt Beta", "Aufgaben: 12/15", "Deadline: 7 Tage", 80f)) {} }
        compose.onNodeWithText("Favoriten").performClick()
        compose.waitForIdle()
        // The graph's own entry is filtered out of the back stack. For example, [nav_graph,
        // homeFragment, homeFragment] becomes [homeFragment, homeFragment], showing that the
        // Favoriten tab pushed home a second time.
        assertEquals(listOf(R.id.homeFragment, R.id.homeFragment),
            host.navController.currentBackStack.value.map { it.destination.id }.filter { it != R.id.nav_graph })
        // Composing `loadHomeFragment` in the same fragment is expected to move the graph on to
        // settingsFragment.
        showInHome { loadHomeFragment() }
        assertEquals(R.id.settingsFragment, host.navController.currentDestination!!.id)
    }

    @Test fun startScreenBottomBarSwitchesItsRoutes() {
        show { StartScreen() }
        // After each tap, the tab must report itself as selected and the start tab's list entry
        // must be gone.
        for (tab in listOf("Kalender", "Bibliothek", "Dashboard")) {
            compose.onNodeWithText(tab).performClick()
            compose.onNodeWithText(tab).assertIsSelected()
            // The start tab's menu and list belong to the start tab alone.
            compose.onNodeWithText("Projekt Gamma").assertDoesNotExist()
        }
        // Returning to Home brings the start tab's list back.
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Projekt Gamma").assertExists()
    }

    @Test fun mainScreenHeaderButtonAndLastEntryAreReachable() {
        var settings = 0
        show { MainScreen(onNavigateToSettings = { settings++ }) }
        // The header's button, not the bar's tab of the same name.
        compose.onNode(hasContentDescription("Einstellungen") and !hasText("Einstellungen")).performClick()
        // The counter proves the callback ran exactly once for one tap.
        assertEquals(1, settings)
        // The last entry scrolls up clear of the navigation bar drawn over the list.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Neuestes Element 50"))
        compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        val last = compose.onNodeWithText("Neuestes Element 50").getBoundsInRoot()
        val bar = compose.onNodeWithText("Suche").getBoundsInRoot()
        // The 1 dp slack allows for rounding. For example, an entry ending at 700.5 dp passes
        // against a bar whose top is at 700 dp.
        assertTrue(last.bottom <= bar.top + 1.dp)
    }

    @Test fun mainScreenTopNavigationAndTabsSwitchTheirLists() {
        show { MainScreen(onNavigateToSettings = {}) }
        compose.onNodeWithText("Neuestes Element 1").assertExists()
        // Several nodes read Favoriten; the first one is tapped, and the test expects it to switch
        // the list to the popular entries.
        compose.onAllNodesWithText("Favoriten")[0].performClick()
        compose.onNodeWithText("Beliebtes Element 1").assertExists()
        compose.onNodeWithText("Profil").performClick()
        // After the Profil tab is chosen, the newest-entries list must no longer be present.
        compose.onNodeWithText("Neuestes Element 1").assertDoesNotExist()
    }
}

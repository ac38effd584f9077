/*
 * Checks which screen the app opens first and how the bottom tabs use the back stack. Without a
 * stored user, MainActivity starts on Login. With one, it starts on Main and the Bibliothek tab
 * shows the categories. Switching tabs, even back to one already visited, leaves only one entry
 * per tab, so a single back press returns to Main with Home selected.
 */
package com.mineren

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.favoriten.Screen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NavigationTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    @Test fun withoutUserTheFirstScreenIsLogin() {
        // No user is stored, so the start destination must be Login with its submit button.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            assertEquals(Screen.Login.route, route(it))
            compose.onNodeWithText("Erfassen").assertExists()
        }
    }

    @Test fun withUserTheFirstScreenIsMainAndTabsSwitch() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            assertEquals(Screen.Main.route, route(it))
            compose.onNodeWithText("Bibliothek").performClick()
            compose.waitForIdle()
            // Both the heading and a category name must appear once the library tab has opened.
            compose.onNodeWithText("Kategorien").assertExists()
            compose.onNodeWithText("Mentale Stärke").assertExists()
        }
    }

    @Test fun eachTabIsOnceOnTheStackSoBackReturnsToHome() {
        TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Bibliothek is visited twice. If each tap pushed a new entry, back would lead to
            // Dashboard, but the test expects Main.
            for (tab in listOf("Bibliothek", "Dashboard", "Bibliothek")) {
                compose.onNodeWithText(tab).performClick()
                compose.waitForIdle()
            }
            // Runs the system back action on the activity's thread.
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            assertEquals(Screen.Main.route, route(it))
            compose.onNodeWithText("Home").assertIsSelected()
            // The library's heading is gone, confirming that the tab's content left along with its
            // route.
            compose.onNodeWithText("Kategorien").assertDoesNotExist()
        }
    }
}

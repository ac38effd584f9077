package com.mineren

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.stubs.StandInServer
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * Fields are found by being editable and showing their placeholder text. The function does not
     * assert which outcome occurred; it only waits up to 10 seconds for one of them, so each
     * caller checks the route or message itself.
     */
    private fun register(vorname: String, nick: String, mail: String): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        compose.onNode(hasSetTextAction() and hasText("Vornamen hier eingeben...")).performTextInput(vorname)
        compose.onNode(hasSetTextAction() and hasText("Nickname hier eingeben...")).performTextInput(nick)
        compose.onNode(hasSetTextAction() and hasText("E-Mail hier eingeben...")).performTextInput(mail)
        compose.onNodeWithText("Erfassen").performScrollTo().performClick()
        compose.waitUntil(10_000) { route(scenario) == Screen.Main.route || hasError() }
        return scenario
    }

    /**
     * True as soon as any node contains "vergeben", the word in both taken-name messages, or
     * "Verbindungsfehler". This lets `register` stop waiting on a refusal as well as on success.
     */
    private fun hasError() = compose.onAllNodes(hasText("vergeben", substring = true) or hasText("Verbindungsfehler", substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    @Test fun newUserIsStoredWithServerIdAndOpensMain() {
        register("Lena", "lena", "lena@mail.example").use {
            assertEquals(Screen.Main.route, route(it))
            val id = StandInServer.users.entries.first { it.value.first == "lena" }.key
            // A separate DatabaseManager on the application context reads the first stored person
            // row the app wrote.
            val pers = DatabaseManager(ApplicationProvider.getApplicationContext()).getPersData()[0]
            assertEquals(id, pers["USERID"])
            assertEquals("lena@mail.example", pers["MAIL"])
        }
    }

    @Test fun takenNickOrMailStaysOnLogin() {
        // Registers a server user with id 900, whose nick and mail the two attempts below each
        // reuse, one at a time.
        StandInServer.users[900] = "max" to "max@mail.example"
        // Same nick with another mail: the nickname message appears and Login stays current.
        register("Max", "max", "other@mail.example").use {
            compose.onNodeWithText("Der Nickname ist bereits vergeben").assertExists()
            assertEquals(Screen.Login.route, route(it))
        }
        // A new nick with the taken mail: the mail message appears instead.
        register("Max", "maxi", "max@mail.example").use {
            compose.onNodeWithText("Die Mailadresse ist bereits vergeben").assertExists()
            assertEquals(Screen.Login.route, route(it))
        }
    }

    @Test fun emptyFieldIsRefused() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            // Submitting with nothing typed must show the first-name message and keep Login
            // current.
            compose.onNodeWithText("Erfassen").performScrollTo().performClick()
            compose.onNodeWithText("Vorname ist erforderlich").assertExists()
            assertEquals(Screen.Login.route, route(it))
        }
    }
}

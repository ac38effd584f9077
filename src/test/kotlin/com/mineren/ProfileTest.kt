/*
 * Edits the stored user's data on the Meine Daten screen and checks where each change lands: nick
 * and mail in StandInServer.users, and every field in the local persdata row. Each test seeds
 * users[7] with the nick and mail that TestHost.storeUser writes for user 7, so the server's
 * checks and updates find that account.
 */
package com.mineren

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.stubs.StandInServer
import com.mineren.ui.favoriten.Screen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule val compose = TestHost.appRule()

    @Before fun host() = TestHost.start()

    /**
     * Finds an editable field by a text it shows, together with the set-text action.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    private fun openMeineDaten(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.navController.navigate(Screen.Profile.route) }
        compose.onNodeWithText("Meine Daten").performClick()
        compose.waitForIdle()
    }

    private fun save() {
        // Scrolls first, since the button may lie below the visible part of the form.
        compose.onNodeWithText("Speichern").performScrollTo().performClick()
        // Saving goes over the network, so this polls for up to ten seconds for either outcome
        // message. The success message contains gespeichert, and the message for a taken nick or
        // mail contains vergeben.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("gespeichert", substring = true) or hasText("vergeben", substring = true))
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun meineDatenChangesNickAndMailOnServerAndNameLocally() {
        StandInServer.users[7] = "anna" to "anna@mail.example"
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            openMeineDaten(it)
            field("Vorname").performTextReplacement("Anne")
            field("Nickname").performTextReplacement("anne")
            field("E-Mail Adresse").performTextReplacement("anne@mail.example")
            save()
            assertEquals("anne" to "anne@mail.example", StandInServer.users[7])
            val pers = db.getPersData()[0]
            // The server keeps only nick and mail, so the first name is checked in the local row
            // alone.
            assertEquals("Anne", pers["VNAME"])
            assertEquals("anne", pers["NICKNAME"])
            assertEquals("anne@mail.example", pers["MAIL"])
        }
    }

    @Test fun takenNickIsRefused() {
        StandInServer.users[7] = "anna" to "anna@mail.example"
        StandInServer.users[8] = "bert" to "bert@mail.example"
        val db = TestHost.storeUser()
        ActivityScenario.launch(MainActivity::class.java).use {
            openMeineDaten(it)
            field("Nickname").performTextReplacement("bert")
            save()
            compose.onNodeWithText("Der Nickname ist bereits vergeben").assertExists()
            // For bert, get_nick answers 3, so the change is refused. Neither the local nick nor
            // user 7's server entry may change.
            assertEquals("anna", db.getPersData()[0]["NICKNAME"])
            assertEquals("anna" to "anna@mail.example", StandInServer.users[7])
        }
    }
}

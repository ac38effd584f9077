/*
 * Click handler that reads a session map's ID, picture and heading, then navigates to the library
 * screen with them and the audio view model.
 */
package com.mineren.ui.favoriten

import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel

/**
     * Liest alle relevanten Session-Daten sicher aus und navigiert zur Bibliotheks-Session.
     */
    internal class SessionOpenAction(
        private val session: Map<String, Any>,
        private val navController: NavController,
        private val audioViewModel: AudioViewModel,
    ) : () -> Unit {
        override fun invoke() {
            openSession()
        }

        private fun openSession() {
            // Missing keys or values of another type fall back to 0 or an empty string; a
            // SESSIONID stored as Long, say, becomes 0.
            val id = session["SESSIONID"] as? Int ?: 0
            val pic = session["PIC"] as? String ?: ""
            val head = session["HEAD"] as? String ?: ""

            navController.navigate(
                Screen.Bibliothek.pass(
                    id = id,
                    title = pic,
                    lib = head,
                    audioViewModel = audioViewModel
                )
            )
        }
    }

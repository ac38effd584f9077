package com.mineren.ui.favoriten

import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import androidx.compose.runtime.MutableIntState

class AudioPlayerNavAction(
    private val bib: Map<String, Any>,
    private val navController: NavController,
    private val audioViewModel: AudioViewModel,
    private val pici: MutableIntState
) : () -> Unit {
    /**
     * Reads pici when clicked, so later writes to the shared state apply; WID must be an Int.
     */
    override fun invoke() {
        val wid = bib["WID"] as Int
        val sessionId = audioViewModel.currentSessionID
        navController.navigate(Screen.AudioPlayer.pass(sessionId, pici.intValue, wid))
    }
}

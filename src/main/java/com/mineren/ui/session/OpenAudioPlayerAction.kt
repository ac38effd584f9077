package com.mineren.ui.session

import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import androidx.compose.runtime.MutableIntState

/**
 * The returned callback reads pici and WID only when invoked, so later changes to pici.intValue are
 * picked up.
 */
internal val openAudioPlayerAction: (
    Map<String, Any?>,
    NavController,
    AudioViewModel,
    MutableIntState,
) -> () -> Unit = { bib: Map<String, Any?>, navController: NavController, audioViewModel: AudioViewModel, pici: MutableIntState ->
    {
        val wid = bib["WID"] as Int
        navController.navigate(
            Screen.AudioPlayer.pass(audioViewModel.currentSessionID, pici.intValue, wid)
        )
    }
}

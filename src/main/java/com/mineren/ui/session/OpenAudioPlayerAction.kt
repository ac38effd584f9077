package com.mineren.ui.session

import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import kotlin.jvm.internal.Ref

/**
 * The returned callback reads pici and WID only when invoked, so later changes to pici.element are
 * picked up.
 */
internal val openAudioPlayerAction: (
    Map<String, Any?>,
    NavController,
    AudioViewModel,
    Ref.IntRef,
) -> Function0<Unit> = { bib: Map<String, Any?>, navController: NavController, audioViewModel: AudioViewModel, pici: Ref.IntRef ->
    {
        val wid = bib["WID"] as Int
        navController.navigate(
            Screen.AudioPlayer.pass(audioViewModel.currentSessoinID, pici.element, wid)
        )
    }
}

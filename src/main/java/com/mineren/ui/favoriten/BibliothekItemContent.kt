/*
 * Renders one library entry of a lazy list by passing the entry at the given index, as a
 * string-keyed map, to BibliothekItems together with a click action that opens the audio player.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.library.BibliothekItems
import androidx.compose.runtime.MutableIntState

/**
 * All items share one pici state, so each opens the player with its current value.
 */
private class BibliothekItemContent(
    private val items: List<Any?>,
    private val navController: NavController,
    private val audioViewModel: AudioViewModel,
    private val pici: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each element of items must be a Map, or this cast throws; an index outside the list also
        // throws.
        val bib = items[index] as Map<String, Any>
        // A new AudioPlayerNavAction is built on each recomposition, and WID is read only when it
        // is clicked.
        BibliothekItems(
            bib,
            AudioPlayerNavAction(bib, navController, audioViewModel, pici)
        )
    }
}

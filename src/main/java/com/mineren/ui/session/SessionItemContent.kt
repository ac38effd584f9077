package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

import androidx.compose.runtime.MutableIntState

/**
 * Item content for a lazy list that renders the item at the given index.
 */
class SessionItemContent(
    private val items: List<Map<String, Any?>>,
    private val dbHelper: DatabaseManager,
    private val navController: NavController,
    private val audioViewModel: AudioViewModel,
    private val pici: MutableIntState,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val song = items[index]
        // Favorite and playlist callbacks are remembered per song and dbHelper, so recomposition
        // reuses the same lambda. The play callback is rebuilt on every recomposition.
        SessionItems(
            bib = song,
            onClick = openAudioPlayerAction(song, navController, audioViewModel, pici),
            onAddToFavorites = remember(song, dbHelper) { addFavoriteAction(song, dbHelper) },
            onAddToPlaylist = remember(song, dbHelper) { addToPlaylistAction(song, dbHelper) }
        )
    }
}

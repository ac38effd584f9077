package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mineren.ui.tools.DatabaseManager

@Composable
fun LazyItemScope.PlaylistItemContent(
    i: Int,
    items: List<Map<String, Any?>>,
    currentTrackIndex: MutableState<Int>,
    playerVisible: MutableState<Boolean>,
    dbHelper: DatabaseManager,
    playlistId: Int,
    trackList: MutableState<List<Map<String, Any?>>>
) {
    val track = items[i]
    val title = track["TITEL"] as? String ?: ""
    val stext = track["STEXT"] as? String ?: ""
    val lang = track["LANG"] as? String ?: ""
    val duration = "$lang Minuten"
    // This is the position in trackList, not in items; indexOf returns the first equal map.
    val actualIndex = trackList.value.indexOf(track)
    // Rebuilt whenever the index changes, so a tap selects the track's current position.
    val onPlay = remember(currentTrackIndex, actualIndex, playerVisible) {
        SelectTrackAction(actualIndex, currentTrackIndex, playerVisible)
    }
    // The remove action keeps the track it was created with until track changes.
    val onRemove = remember(track, dbHelper, playlistId) {
        RemoveTrackAction(track, dbHelper, playlistId, trackList)
    }
    PlaylistTrackItem(title, stext, duration, onPlay, onRemove)
}

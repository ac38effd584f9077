/*
 * Deletes a track's database row, recomputes the playlist's totals from the database, then removes
 * the track from the list on screen.
 */
package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import com.mineren.ui.tools.DatabaseManager

internal class RemoveTrackAction(
    private val track: Map<String, Any?>,
    private val dbHelper: DatabaseManager,
    private val playlistId: Int,
    private val trackList: MutableState<List<Map<String, Any?>>>
) : () -> Unit {
    override fun invoke() {
        // A missing or non-numeric ID becomes 0.
        val itemId = (track["ID"] as? Number)?.toInt() ?: 0
        dbHelper.delete_playitem(itemId)
        val count = dbHelper.count_pItems(playlistId)
        val playlistLang = dbHelper.getPlaylistLong(playlistId)
        dbHelper.update_playlistLang(playlistId, count, playlistLang)
        // Filtering creates a new list, so Compose sees the change.
        trackList.value = trackList.value.filter { it["ID"] != itemId }
    }
}

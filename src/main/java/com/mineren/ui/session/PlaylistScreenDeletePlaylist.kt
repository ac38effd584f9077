/*
 * Deletes a playlist in the database, refreshes the view model's sessions, runs add30Tage, then
 * removes the playlist from the shown list.
 */
package com.mineren.ui.session

import android.content.Context
import androidx.compose.runtime.MutableState
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.add30Tage
import com.mineren.ui.tools.DatabaseManager

internal class PlaylistScreenDeletePlaylist(
    private val playlist: Map<String, Any>,
    private val dbHelper: DatabaseManager,
    private val audioViewModel: AudioViewModel,
    private val context: Context,
    private val playListState: MutableState<List<Map<String, Any>>>,
) : () -> Unit {
    override fun invoke() {
        // The cast throws if ID is missing or not an Int.
        val id = playlist["ID"] as Int
        dbHelper.deletePlaylist(id)
        audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)
        add30Tage(audioViewModel, audioViewModel.creDat, context, dbHelper)
        val current = playListState.value
        // Assigns a new filtered list, dropping every entry with this ID.
        playListState.value = current.filter { it["ID"] != id }
    }
}

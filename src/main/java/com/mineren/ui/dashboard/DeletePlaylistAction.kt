/*
 * Callback that deletes the playlist by its "ID" from the database, reloads the view model's
 * sessions and removes that entry from the shown list.
 */
package com.mineren.ui.dashboard

import android.content.Context

import androidx.compose.runtime.MutableState

import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.add30Tage
import com.mineren.ui.tools.DatabaseManager

internal class DeletePlaylistAction(
    private val playlist: Map<String, Any>,
    private val dbHelper: DatabaseManager,
    private val audioViewModel: AudioViewModel,
    private val context: Context,
    private val playListsState: MutableState<List<Map<String, Any>>>
) : () -> Unit {
    override fun invoke() {
        // Throws if "ID" is missing or not an Int, before anything is deleted.
        val mID = playlist["ID"] as Int
        dbHelper.deletePlaylist(mID)
        audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)
        add30Tage(audioViewModel, audioViewModel.creDat, context, dbHelper)
        // Filters the existing state locally instead of re-querying, so other entries keep their
        // order.
        playListsState.value = playListsState.value.filterNot { it["ID"] == mID }
    }
}

package com.mineren.ui.session

import com.mineren.ui.tools.DatabaseManager

// Appends the selected talks after the playlist's existing items.
fun addSelectedPlayItems(dbHelper: DatabaseManager, playlistId: Int, selectedWids: androidx.compose.runtime.MutableState<Set<Int>>) {
    // Positions start at 0, so with 3 existing items the selection gets positions 3, 4, and so on;
    // an empty selection adds nothing.
    var position = dbHelper.count_pItems(playlistId)
    selectedWids.value.forEach { wid ->
        dbHelper.addPlayItem(playlistId, wid, position, 0)
        position++
    }
}

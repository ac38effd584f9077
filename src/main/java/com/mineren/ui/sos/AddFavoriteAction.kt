/*
 * Click handler that stores the item's ID as a favourite through the database manager, then writes
 * a German confirmation into the shared toast state.
 */
package com.mineren.ui.sos

import androidx.compose.runtime.MutableState

import com.mineren.ui.tools.DatabaseManager

internal class AddFavoriteAction(
    private val setting: Map<String, Any>,
    private val dbHelper: DatabaseManager,
    private val toastMessage: MutableState<String>
) : () -> Unit {
    override fun invoke(): Unit {
        val id = setting["ID"] as Int
        dbHelper.addFavorit(id)
        toastMessage.value = "❤️ ${setting["ID"]} wurde zu Favoriten hinzugefügt"
    }
}

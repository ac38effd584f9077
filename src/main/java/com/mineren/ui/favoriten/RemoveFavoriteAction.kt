/*
 * Deletes a favorite by WID in the database, then drops every entry with that WID from the shared
 * list, which triggers recomposition.
 */
package com.mineren.ui.favoriten

import androidx.compose.runtime.MutableState
import com.mineren.ui.tools.DatabaseManager

internal class RemoveFavoritenAction(
    private val favorit: Map<String, Any>,
    private val dbHelper: DatabaseManager,
    private val favoList: MutableState<List<Map<String, Any>>>
) : () -> Unit {
    override fun invoke() {
        val wid = favorit["WID"] as Int
        dbHelper.removeFavorit(wid)
        favoList.value = favoList.value.filter { it["WID"] != wid }
    }
}

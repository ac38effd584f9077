/*
 * Renders one favorite row of a lazy list: the entry at the given index is passed to FavoritenItem
 * with an open action and a remove action.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.mineren.ui.tools.DatabaseManager

internal class FavoritListItem(
    val items: List<Map<String, Any>>,
    val navController: NavController,
    val dbHelper: DatabaseManager,
    val favoListState: MutableState<List<Map<String, Any>>>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        val onOpen = remember(item, navController) { OpenFavoritenAction(item, navController) }
        // This is remembered only by item and dbHelper, so a new favoListState object on its own
        // does not rebuild this action.
        val onRemove = remember(item, dbHelper) { RemoveFavoritenAction(item, dbHelper, favoListState) }
        FavoritenItem(item, onOpen, onRemove)
    }
}

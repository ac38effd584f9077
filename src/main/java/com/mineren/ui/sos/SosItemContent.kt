/*
 * Draws one entry of a lazy list: it treats the element at the given index as a settings map and
 * shows it as a swipeable item whose play and favourite handlers are built from that map.
 */
package com.mineren.ui.sos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.mineren.ui.tools.DatabaseManager

internal class SosItemContent(
    private val items: List<Any?>,
    private val navController: NavController,
    private val dbHelper: DatabaseManager,
    private val toastMessage: MutableState<String>
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val setting = items[index] as Map<String, Any>
        // The handlers are remembered per map, so recomposition reuses them instead of making new
        // ones.
        val onPlayClick = remember(setting, navController) { OpenAudioPlayerAction(setting, navController) }
        val onFavoriteClick = remember(setting, dbHelper) { AddFavoriteAction(setting, dbHelper, toastMessage) }
        SwipeableSOSItem(setting, onPlayClick, onFavoriteClick)
    }
}

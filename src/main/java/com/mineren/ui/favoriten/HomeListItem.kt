/*
 * Renders one session card of a lazy list by passing the map at the given index to HomeItemCard,
 * along with the other constructor values.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.mineren.ui.audio.AudioViewModel

internal class HomeListItem(
    val items: List<Map<String, Any>>,
    val navController: NavController,
    val audioViewModel: AudioViewModel,
    val onSessionClick: (Map<String, Any>) -> Unit
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val session = items[index]
        HomeItemCard(session, navController, audioViewModel, onSessionClick)
    }
}

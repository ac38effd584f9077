/*
 * Renders one lazy-list row: the session map at the given index goes to PortfolioSessionItem,
 * whose click runs a remembered SessionOpenAction, and an 8 dp spacer follows.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel

internal class PortfolioSessionItemContent(
    private val items: List<Map<String, Any>>,
    private val navController: NavController,
    private val audioViewModel: AudioViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws if index is outside items.
        val session: Map<String, Any> = items[index]

        // Keyed on all three inputs, so recomposition reuses the action until one of them changes.
        val onOpen = remember(session, navController, audioViewModel) {
            SessionOpenAction(
                session = session,
                navController = navController,
                audioViewModel = audioViewModel
            )
        }

        PortfolioSessionItem(
            session = session,
            onClick = onOpen,
        )

        Spacer(Modifier.height(8.dp))
    }
}

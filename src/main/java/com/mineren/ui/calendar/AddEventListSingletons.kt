/*
 * Holds composable lambdas for the add-event list as fields of one object, so each is built once
 * and the same instance is handed to every caller on each recomposition. The two headers take a
 * LazyItemScope receiver, so they fit as lazy-list item content; the close icon takes no receiver.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold

internal object AddEventListSingletons {
    internal val playlistsHeader: @Composable LazyItemScope.() -> Unit =
        the@{
            AddEventSectionHeader("PLAYLISTS")
        }

    internal val lektionenHeader: @Composable LazyItemScope.() -> Unit =
        the@{
            // Only this header gets the 8 dp gap above it; the playlists header starts flush.
            Spacer(Modifier.height(8.dp))
            AddEventSectionHeader("LEKTIONEN")
        }

    internal val closeIcon: @Composable () -> Unit =
        the@{
            Icon(
                painter = painterResource(R.drawable.xmark_circle),
                contentDescription = "Schließen",
                modifier = Modifier.size(32.dp),
                tint = gold,
            )
        }
}

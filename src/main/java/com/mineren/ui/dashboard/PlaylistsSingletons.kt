/*
 * Provides the playlists screen's back and scroll-to-top icons as shared composable lambdas.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

/**
 * Icon-Composables für den Playlists-Screen.
 */
internal object PlaylistsSingletons {

    /**
     * Back reuses the xmark_circle drawable of the Beat Player close icon, but at 30 dp.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.xmark_circle),
            contentDescription = "Zurück",
            modifier = Modifier.size(30.dp),
            tint = gold
        )
    }

    /**
     * With no tint argument, Icon falls back to its default tint from LocalContentColor, so the
     * surrounding content color decides its color.
     */
    val scrollToTopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.KeyboardArrowUp,
            contentDescription = "Zum Anfang",
            modifier = Modifier.size(28.dp)
        )
    }
}

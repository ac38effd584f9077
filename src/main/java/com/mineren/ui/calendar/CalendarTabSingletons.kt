/*
 * Keeps the add-event icon as a composable lambda in an object so callers reuse one instance. It
 * draws the Material Add vector at 28 dp in the surrounding content color, since no tint is given.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object CalendarTabSingletons {
    internal val addEventIcon: @Composable () -> Unit =
        the@{
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "Termin hinzufügen",
                modifier = Modifier.size(28.dp),
            )
        }
}

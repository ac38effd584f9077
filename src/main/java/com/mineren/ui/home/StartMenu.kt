/*
 * Renders a four-segment control inside a Material surface, remembers which segment is selected
 * and reports every tap to the caller with its index.
 */
package com.mineren.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.circular.ModernSegmentedControl
import com.mineren.ui.circular.SegmentedControlColors

@Composable
fun StartMenu(onItemSelected: (Int) -> Unit) {
    // List order fixes the indices passed to the callback: Start is 0 and Boarding is 3.
    val items = listOf("Start", "Favoriten", "Portfolio", "Boarding")

    // remember keeps the selection across recompositions but not across configuration changes or
    // leaving the composition, after which it starts again at 0.
    var selectedIndex by remember { mutableIntStateOf(0) }
    MaterialTheme {
        Surface(modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)) {
            // Local state is updated before the caller is notified, so the highlight moves even if
            // the callback does nothing.
            ModernSegmentedControl(
                modifier = Modifier.fillMaxWidth(),
                items = items,
                selectedIndex = selectedIndex,
                // The host decides what each segment opens: 1 favourites, 2 portfolio, 3 onboarding.
                onItemSelected = { index: Int ->
                    selectedIndex = index
                    onItemSelected(index)
                },
                false,
                colors = SegmentedControlColors(
                    containerColor = schwarz1,
                    controlContainerColor = rahm,
                    controlSelectedColor = gold,
                    controlContentColor = gold,
                    controlSelectedContentColor = gold,
                )
            )

        }
    }
}

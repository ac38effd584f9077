/*
 * Renders one FAQ accordion row as a card plus spacer. Every row shares one expanded-index state,
 * so at most one section is open at a time.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class FaqItemContent(
    private val items: List<FaqSection>,
    private val expandedIndex: MutableState<Int>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val section = items[index]
        val isExpanded = index == expandedIndex.value
        val onToggle = remember(index) {
            {
                // Tapping the open card stores -1, which closes every section. Tapping another
                // card, for example index 2 while 0 is open, makes 2 the only open one.
                expandedIndex.value = if (expandedIndex.value == index) -1 else index
            }
        }

        FaqItemCard(
            item = section,
            isExpanded = isExpanded,
            onClick = onToggle
        )

        Spacer(modifier = Modifier.height(8.dp))
    }
}

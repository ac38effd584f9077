package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content slots for the [LazyColumn] items block.
 *
 * Each slot renders a [LevelItemCard] followed by a fixed-height spacer;
 * a click sets the selected level and shows the bottom sheet.
 */
class LevelItemSlots(
    private val items: List<LevelItem>,
    private val selectedLevel: MutableState<LevelItem?>,
    private val showSheet: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // The lambda is rebuilt only when the item at this index changes.
        val onClick: () -> Unit = remember(item) {
            {
                // The level is set before the sheet shows, so the sheet opens with this item.
                selectedLevel.value = item
                showSheet.value = true
            }
        }
        LevelItemCard(
            level = item,
            onClick = onClick
        )
        // Each item, including the last, is followed by 8 dp of space.
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/*
 * Renders one lazy-list row by index, marking it selected when its id equals the shared
 * selectedId, and hands KaleidoskopItems a click handler that updates both shared selection states
 * and persists the choice.
 */
package com.mineren.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mineren.ui.tools.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KaleidoskopItemContent(
    private val items: List<KaleidoskopItem>,
    private val coroutineScope: CoroutineScope,
    private val dbHelper: DatabaseManager,
    private val selectedId: MutableState<Int>,
    private val selectedKaleidoskopId: MutableState<Int?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws, so callers must pass indices within the list.
        val item = items[index]
        val titel = item.titel
        val isSelected = item.id == selectedId.value
        // The click handler is remembered and only rebuilt when item, scope or database change
        val onClick = remember(item, coroutineScope, dbHelper) {
            {
                selectedId.value = item.id
                // The database write runs on an IO coroutine, so both state updates happen at once
                // without waiting for it.
                coroutineScope.launch(Dispatchers.IO) {
                    dbHelper.updateKaleidoskop(item.id)
                }
                selectedKaleidoskopId.value = item.id
            }
        }
        KaleidoskopItems(titel, isSelected, onClick)
    }
}

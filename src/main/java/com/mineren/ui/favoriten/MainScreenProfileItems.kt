/*
 * Looks up the string at index and passes it to ProfileItemCard, with isCategory true only when
 * that string equals category.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MainScreenProfileItems(
    private val items: List<String>,
    private val category: String
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        ProfileItemCard(item = item, isCategory = item == category)
    }
}

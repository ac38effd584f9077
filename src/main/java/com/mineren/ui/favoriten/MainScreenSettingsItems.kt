/*
 * Looks up the string at index and hands it to SettingsItemRow; an index outside items throws.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MainScreenSettingsItems(private val items: List<String>) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        SettingsItemRow(item = item)
    }
}

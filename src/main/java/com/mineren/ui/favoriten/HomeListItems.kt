/*
 * Renders one entry of a string list as a full-width elevated card inside a lazy list, finding the
 * entry by the index the list passes in.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeListItems(private val items: List<String>) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException, so the lazy list's
        // item count must match items.size.
        val item = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Text(
                text = item,
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

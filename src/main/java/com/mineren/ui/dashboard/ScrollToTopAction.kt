/*
 * Suspending callback that jumps the list to its first item without animating.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopAction(
    private val listState: LazyListState
) {
    suspend operator fun invoke() {
        listState.scrollToItem(0)
    }
}

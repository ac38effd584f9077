/*
 * Suspending action that jumps the given list state to its first item without animation.
 */
package com.mineren.ui.library

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopAction(private val listState: LazyListState) {
  suspend operator fun invoke() {
    listState.scrollToItem(0)
  }
}

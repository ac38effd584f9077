package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the [listState] to the first item (top of the list).
 */
suspend fun scrollToTop(listState: LazyListState) {
    // Jumps to the top without animation.
    listState.scrollToItem(0)
}

package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the list back to its first item.
 */
internal val scrollListToTop: suspend (LazyListState) -> Unit = { localListState: LazyListState ->
    localListState.scrollToItem(index = 0, scrollOffset = 0)
}

package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyListState

/**
 * Jumps straight to the first item without animation. It must run inside a coroutine.
 */
suspend fun scrollListToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}

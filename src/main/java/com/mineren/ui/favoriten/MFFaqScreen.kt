package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollListToTop(listState: LazyListState) {
    // Jumps without animation; suspends, so it must run in a coroutine.
    listState.scrollToItem(0)
}

package com.mineren.ui.session

/**
 * Jumps to the first item without animation; it suspends, so call it from a coroutine.
 */
suspend fun scrollListToStart(listState: androidx.compose.foundation.lazy.LazyListState) {
    listState.scrollToItem(0)
}

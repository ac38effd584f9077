/*
 * Jumps the list straight to its first item, without animation.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollListToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}

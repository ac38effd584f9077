/*
 * Jumps a LazyListState to its first item without animation.
 */
package com.mineren.ui.library

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}

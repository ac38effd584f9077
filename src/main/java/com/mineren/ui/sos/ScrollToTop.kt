/*
 * Jumps the list to its first item at once, without a scroll animation.
 */
package com.mineren.ui.sos

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}

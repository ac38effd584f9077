/*
 * Jumps the playlist list to its first item at once, without animation.
 */
package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

private class PlaylistScreenScrollToTop(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { listState.scrollToItem(0) }
}

/*
 * Jumps a lazy list to its first item without animation.
 */
package com.mineren.ui.audio

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(listState: LazyListState) { listState.scrollToItem(0) }

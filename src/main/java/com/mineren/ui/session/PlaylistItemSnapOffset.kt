/*
 * Suspending action that sets a playlist row's horizontal offset to a given value at once, with no
 * animation in between.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

private class PlaylistItemSnapOffset(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val newOffset: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { offsetX.snapTo(newOffset) }
}

package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

private class PlaylistItemCloseOffset(
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> kotlin.Unit {
    /**
     * Same effect as the reset action: animates back to 0, the closed position.
     */
    override suspend fun invoke(scope: CoroutineScope) { offsetX.animateTo(0f) }
}

/*
 * Suspending action that animates a playlist row's horizontal offset back to zero; the passed
 * coroutine scope goes unused.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

private class PlaylistItemResetOffset(
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { offsetX.animateTo(0f) }
}

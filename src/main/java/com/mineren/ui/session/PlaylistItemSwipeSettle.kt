/*
 * Settles a row's offset after a swipe ends, to either fully open or closed.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

private class PlaylistItemSwipeSettle(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val buttonWidthPx: Float,
) : suspend (CoroutineScope) -> Unit {
    // Opens fully when dragged past half the button width, otherwise closes.
    override suspend fun invoke(scope: CoroutineScope) {
        // Offsets are negative leftward: with a width of 200, -120 settles at -200 and -80 returns
        // to 0.
        if (offsetX.value < -buttonWidthPx / 2) offsetX.animateTo(-buttonWidthPx)
        else offsetX.animateTo(0f)
    }
}

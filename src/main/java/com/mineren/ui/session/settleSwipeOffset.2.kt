package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Settles the swipe offset after a drag: past half the button width it opens
 * fully to reveal the button, otherwise it springs back to zero.
 */
internal val settleSwipeOffset: suspend (
    Animatable<Float, AnimationVector1D>,
    Float
) -> Unit = { offsetX: Animatable<Float, AnimationVector1D>, buttonWidthPx: Float ->
    if (offsetX.value < -buttonWidthPx / 2f) {
        // Open means a negative offset. With a 200px button, anything below -100 opens to -200,
        // and everything else returns to 0.
        offsetX.animateTo(targetValue = -buttonWidthPx)
    } else {
        offsetX.animateTo(targetValue = 0f)
    }
}

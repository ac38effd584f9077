package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Animates the swipe offset back to its resting position.
 */
internal val animateOffsetToZero3: suspend (
    Animatable<Float, AnimationVector1D>
) -> Unit = { offsetX: Animatable<Float, AnimationVector1D> ->
    offsetX.animateTo(targetValue = 0f)
}

package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Moves the swipe offset immediately to the given value without animation.
 */
internal val snapOffsetTo: suspend (
    Animatable<Float, AnimationVector1D>,
    Float
) -> Unit = { offsetX: Animatable<Float, AnimationVector1D>, newOffset: Float ->
    offsetX.snapTo(newOffset)
}

/*
 * Sets the swipe offset to the given value at once, without animating, stopping any running
 * animation.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapSwipeOffset(offsetX: Animatable<Float, AnimationVector1D>, newOffset: Float) {
    offsetX.snapTo(newOffset)
}

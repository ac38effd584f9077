/*
 * Suspends while it animates a swipe offset back to zero with default animation settings.
 */
package com.mineren.ui.sos

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateOffsetToZero(offsetX: Animatable<Float, AnimationVector1D>): Unit {
    offsetX.animateTo(0f)
}

/*
 * Sets a swipe offset to a new value at once, which stops any animation that is running.
 */
package com.mineren.ui.sos

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapOffset(
    offsetX: Animatable<Float, AnimationVector1D>,
    newOffset: Float,
): Unit = offsetX.snapTo(newOffset)

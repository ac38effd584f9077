package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetSwipeOffset(offsetX: Animatable<Float, AnimationVector1D>) {
    // Cancels any running animation on this offset, then suspends until it reaches 0.
    offsetX.animateTo(0f)
}

/*
 * Animates the offset back to 0f, suspending until the animation finishes.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetOffset(offsetX: Animatable<Float, AnimationVector1D>) {
    offsetX.animateTo(0f)
}

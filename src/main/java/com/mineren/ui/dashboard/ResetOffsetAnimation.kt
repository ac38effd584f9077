/*
 * Suspending callback that animates the given offset back to zero using the default animation
 * spec.
 */
package com.mineren.ui.dashboard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class ResetOffsetAnimation(
    private val offsetX: Animatable<Float, AnimationVector1D>
) {
    suspend operator fun invoke() {
        offsetX.animateTo(0f)
    }
}

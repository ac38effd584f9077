/*
 * Suspending callback that sets the offset to a fixed value at once, with no animation, stopping
 * any running animation.
 */
package com.mineren.ui.dashboard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class SnapOffset(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val newOffset: Float
) {
    suspend operator fun invoke() {
        offsetX.snapTo(newOffset)
    }
}

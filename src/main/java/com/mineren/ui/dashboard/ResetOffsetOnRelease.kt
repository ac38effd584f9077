package com.mineren.ui.dashboard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class ResetOffsetOnRelease(
    private val offsetX: Animatable<Float, AnimationVector1D>
) {
    /**
     * Always animates back to 0, however far the row was dragged.
     */
    suspend operator fun invoke() {
        offsetX.animateTo(0f)
    }
}

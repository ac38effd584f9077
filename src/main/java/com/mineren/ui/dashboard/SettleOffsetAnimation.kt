package com.mineren.ui.dashboard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

// Opens the row fully when dragged past half the button width, otherwise closes it.
internal class SettleOffsetAnimation(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val buttonWidthPx: Float
) {
    suspend operator fun invoke() {
        // Example: buttonWidthPx 200 gives threshold -100, so -120 opens to -200 and -80 closes.
        if (offsetX.value < -buttonWidthPx / 2) {
            offsetX.animateTo(-buttonWidthPx)
        } else {
            offsetX.animateTo(0f)
        }
    }
}

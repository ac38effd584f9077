package com.mineren.ui.sos

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

// Opens the item fully when dragged past half the button width, otherwise closes it.
internal suspend fun settleSwipe(
    offsetX: Animatable<Float, AnimationVector1D>,
    buttonWidthPx: Float,
): Unit {
    // Offsets are negative when dragged left, e.g. width 200 px opens once past -100.
    if (offsetX.value < -buttonWidthPx / 2) {
        offsetX.animateTo(-buttonWidthPx)
    } else {
        offsetX.animateTo(0f)
    }
}

package com.mineren.ui.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
* Fuehrt ein Einrasten des horizontalen Versatzes durch. Der Snap-Threshold liegt bei der Haelfte der Button-Breite.
* Wenn der Swipe weiter links als dieser Threshold liegt, wird er bis zur vollen Breite animiert,
* andernfalls auf 0 zurueckgesetzt.
*/
internal suspend fun settleSwipeOffset(offsetX: Animatable<Float, AnimationVector1D>, buttonWidthPx: Float) {
    val current = offsetX.value
    // Strict comparison, so exactly half resets. With width 200, offset -100 returns to 0, while
    // -101 settles at -200.
    if (current < -buttonWidthPx / 2) {
        offsetX.animateTo(-buttonWidthPx)
    } else {
        offsetX.animateTo(0f)
    }
}

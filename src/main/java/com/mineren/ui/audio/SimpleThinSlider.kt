/*
 * Passes the value, range, callback and modifier straight to Material3's Slider and changes only
 * the colours. The caller owns the position and must update it from onValueChange.
 */
package com.mineren.ui.audio

import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A slider in the player's colours: the played part in activeColor, the rest in inactiveColor. */
@Composable
fun SimpleThinSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    activeColor: Color,
    inactiveColor: Color
) {
    // The thumb also takes activeColor, so it matches the played part; the other colour slots keep
    // SliderDefaults' values.
    Slider(
        value = value,
        onValueChange = onValueChange,
        valueRange = valueRange,
        modifier = modifier,
        colors = SliderDefaults.colors(
            thumbColor = activeColor,
            activeTrackColor = activeColor,
            inactiveTrackColor = inactiveColor
        )
    )
}

package com.mineren.ui.web

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

/**
 * Draws the icon only and handles no clicks.
 */
@Composable
private fun closeIcon() {
    val painter = painterResource(id = R.drawable.xmark_circle)
    // The tint recolours the whole drawable gold, and screen readers announce "Schließen".
    Icon(
        painter = painter,
        contentDescription = "Schließen",
        modifier = Modifier.size(32.dp),
        tint = gold
    )
}

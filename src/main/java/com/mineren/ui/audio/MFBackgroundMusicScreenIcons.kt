/*
 * Provides the icons for a back control and a scroll-to-top control.
 */
package com.mineren.ui.audio

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

/**
 * The back control reuses the xmark_circle close drawable, labelled Zurück for screen readers.
 */
@Composable
internal fun backIcon() {
    Icon(painter = painterResource(R.drawable.xmark_circle), contentDescription = "Zurück", modifier = Modifier.size(30.dp), tint = gold)
}

/**
 * No tint is passed, so unlike every other icon here it takes Icon's default color from
 * LocalContentColor.
 */
@Composable
internal fun scrollToTopIcon() {
    Icon(Icons.Default.KeyboardArrowUp, "Zum Anfang", Modifier.size(28.dp))
}

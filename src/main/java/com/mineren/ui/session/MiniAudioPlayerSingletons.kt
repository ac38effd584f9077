/*
 * Keeps two gold composable icons as top-level values, each created once and reused. They are a 28
 * dp forward icon taken from the platform's drawables and a smaller, partly transparent 20 dp note
 * icon.
 */
package com.mineren.ui.session

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

/**
 * android.R refers to the platform's built-in drawable, not one of the app's own resources.
 */
val miniPlayerNextIcon: @Composable () -> Unit = {
    Icon(painterResource(android.R.drawable.ic_media_ff), contentDescription = "Weiter", modifier = Modifier.size(28.dp), tint = gold)
}

/**
 * gold.copy(alpha = 0.7f) keeps the gold hue but lowers opacity to 70 %.
 */
val miniPlayerMusicIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.outline_music_note_2_24), contentDescription = "Melodie wählen", modifier = Modifier.size(20.dp), tint = gold.copy(alpha = 0.7f))
}

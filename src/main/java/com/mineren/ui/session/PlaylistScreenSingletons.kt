/*
 * Keeps three composable icon lambdas as top-level values, each created once and reused. Two are
 * 30 dp gold app drawables, labelled "Info" and "Zurück" (back). The third is a 28 dp "Zum Anfang"
 * (to the top) arrow.
 */
package com.mineren.ui.session

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

val playlistInfoIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.pluscircle), contentDescription = "Info", modifier = Modifier.size(30.dp), tint = gold)
}

val playlistBackIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.xmark_circle), contentDescription = "Zurück", modifier = Modifier.size(30.dp), tint = gold)
}

/**
 * The arrow has no tint, so it takes the surrounding LocalContentColor.
 */
val playlistTopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Zum Anfang", modifier = Modifier.size(28.dp))
}

/*
 * Keeps three composable icon lambdas as top-level values, each created once and reused. Two are
 * 30 dp gold app drawables, labelled "Hinzufügen" (add) and "Schließen" (close). The third is a 28
 * dp up-arrow.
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

val playItemAddIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.pluscircle), contentDescription = "Hinzufügen", modifier = Modifier.size(30.dp), tint = gold)
}

val playItemCloseIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.xmark_circle), contentDescription = "Schließen", modifier = Modifier.size(30.dp), tint = gold)
}

/**
 * The arrow has no tint, so it takes the surrounding LocalContentColor rather than gold.
 */
val playItemTopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Nach oben", modifier = Modifier.size(28.dp))
}

/*
 * Keeps three composable lambdas as top-level values, so each one is created once and the same
 * instance is passed to every slot that uses it. They are a bold gold "Fertig" (done) label for a
 * row-scoped slot, a 32 dp gold close icon from the app's drawables, and an up-arrow icon.
 */
package com.mineren.ui.session

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

val addPlayItemDoneButtonText: @Composable RowScope.() -> Unit = {
    Text("Fertig", color = gold, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

val addPlayItemCloseIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.xmark_circle), contentDescription = "Schließen", modifier = Modifier.size(32.dp), tint = gold)
}

/**
 * No tint is given, so Icon falls back to the surrounding LocalContentColor, not the gold used by
 * the other icons here.
 */
val addPlayItemUpIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Nach oben", modifier = Modifier.size(28.dp))
}

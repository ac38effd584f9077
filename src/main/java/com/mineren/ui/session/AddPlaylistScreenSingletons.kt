/*
 * Keeps two composable lambdas as top-level values, each created once and reused: a 32 dp gold
 * close icon and a gold "Erfassen" (capture) label for a row-scoped slot.
 */
package com.mineren.ui.session

import androidx.compose.foundation.layout.RowScope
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

val addPlaylistCloseIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.xmark_circle), contentDescription = "Schließen", modifier = Modifier.size(32.dp), tint = gold)
}

/**
 * The RowScope receiver lets this lambda be passed straight to row-scoped content slots such as a
 * Material3 Button's content parameter.
 */
val addPlaylistButtonText: @Composable RowScope.() -> Unit = {
    Text("Erfassen", color = gold, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = OpenSans)
}

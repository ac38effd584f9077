/*
 * Keeps three composable lambdas as top-level values, each created once and reused wherever it is
 * passed. The first is an empty-state row for a lazy list, with centred, dimmed text. The second
 * is a 30 dp gold icon labelled "Zurück" (back), and the third is an up-arrow labelled "Zum
 * Anfang" (to the top).
 */
package com.mineren.ui.session

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

/**
 * The LazyItemScope receiver matches the content parameter of a lazy list's item builder, so this
 * can be added as a single list item.
 */
val activityEmptyItem: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        // Alpha 0.5 draws the white text half transparent, and TextAlign.Center keeps wrapped
        // lines centred inside the centred Box.
        Text("Noch keine Aktivitäten vorhanden", color = Color.White.copy(alpha = 0.5f), fontSize = 15.sp, fontFamily = OpenSans, textAlign = TextAlign.Center)
    }
}

val activityBackIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.xmark_circle), contentDescription = "Zurück", modifier = Modifier.size(30.dp), tint = gold)
}

/**
 * Without a tint the arrow uses the surrounding LocalContentColor.
 */
val activityTopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Zum Anfang", modifier = Modifier.size(28.dp))
}

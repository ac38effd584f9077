package com.mineren.ui.library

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
 * Private to this file, so it does not clash with the identically named icons of the other library
 * screens.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.xmark_circle),
        contentDescription = "Zurück",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * No tint is set, so the color comes from the enclosing LocalContentColor.
 */
private val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Zum Anfang",
        modifier = Modifier.size(28.dp)
    )
}

/*
 * Stores icon slot lambdas as properties of a singleton object, so each lambda exists once from
 * object initialization and the same reference reaches every caller.
 */
package com.mineren.ui.favoriten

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
 * Lambdas extracted from MFLevelScreen.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object LevelSingletons {

    /**
     * Shows the gold-tinted xmark_circle drawable at 32 dp, with a screen-reader label.
     */
    internal val closeIcon: @Composable () -> Unit = {
                    Icon(
                        painter = painterResource(id = R.drawable.xmark_circle),
                        contentDescription = "Schließen",
                        modifier = Modifier.size(32.dp),
                        tint = gold
                    )
    }

    /**
     * Without a tint argument, Icon uses the surrounding content color for this 28 dp arrow.
     */
    internal val scrollToTopIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = "Nach oben",
                    modifier = Modifier.size(28.dp)
                )

    }

    /**
     * Same drawable, label and gold tint as closeIcon but drawn at 28 dp, so swapping one for the
     * other changes the rendered size.
     */
    internal val sheetCloseIcon: @Composable () -> Unit = {
                Icon(
                    painter = painterResource(id = R.drawable.xmark_circle),
                    contentDescription = "Schließen",
                    modifier = Modifier.size(28.dp),
                    tint = gold
                )
    }
}

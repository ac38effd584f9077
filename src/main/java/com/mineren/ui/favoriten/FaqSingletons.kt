/*
 * Keeps icon slot lambdas in a singleton object, so each lambda is built once when the object
 * initializes and every caller receives the same instance.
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
 * Lambdas extracted from MFFaqScreen.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object FaqSingletons {

    /**
     * Draws the xmark_circle drawable at 32 dp, tinted gold, with a German label for screen
     * readers.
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
     * No tint is passed, so Icon falls back to the surrounding content color instead of the gold
     * used by closeIcon.
     */
    internal val scrollToTopIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = "Nach oben",
                    modifier = Modifier.size(28.dp)
                )

    }
}

/*
 * Holds icon slot lambdas on a singleton object: each one is created once at object
 * initialization, and the same reference is reused wherever it is passed.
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
 * Lambdas extracted from MFInfoBeatScreen.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object InfoBeatSingletons {

    /**
     * Renders the xmark_circle drawable at 32 dp in gold, labelled "Schließen" for accessibility
     * services.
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
     * Passes no tint, so the arrow takes the current content color rather than gold, at 28 dp.
     */
    internal val scrollToTopIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = "Nach oben",
                    modifier = Modifier.size(28.dp)
                )

    }
}

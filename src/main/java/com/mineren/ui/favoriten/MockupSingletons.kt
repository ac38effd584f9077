/*
 * Provides a single close-icon lambda on a singleton object, created once at object initialization
 * so every use passes the same reference.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold

/**
 * Lambdas extracted from MFMockupScreen.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object MockupSingletons {

    /**
     * Draws the xmark_circle drawable at 32 dp, tinted gold, with a German accessibility label.
     */
    internal val closeIcon: @Composable () -> Unit = {
                    Icon(
                        painter = painterResource(id = R.drawable.xmark_circle),
                        contentDescription = "Schließen",
                        modifier = Modifier.size(32.dp),
                        tint = gold
                    )

    }
}

/*
 * Exposes one close-icon lambda from a singleton object, so it is built once when the object
 * initializes and shared by every caller.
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
 * Lambdas extracted from MFOnBoardingScreen.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object OnBoardingSingletons {

    /**
     * Renders the gold-tinted xmark_circle drawable at 32 dp, labelled for screen readers.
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

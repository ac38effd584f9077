/*
 * Keeps a single composable lambda that draws the xmark_circle drawable as a 32 dp gold icon with
 * a fixed content description.
 */
package com.mineren.ui.dashbaord

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

object BeatSingletons {
    /**
     * Being internal limits use to the module, and as a val the lambda is created once with the
     * object and then reused.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.xmark_circle),
            "Schließen",
            Modifier.size(32.dp),
            tint = gold
        )
    }
}

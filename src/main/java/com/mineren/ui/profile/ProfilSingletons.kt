/*
 * Provides a single shared close icon, the same gold-tinted 32 dp xmark with "Schließen"
 * description as in MeineDatenSingletons, kept as one lambda instance across recompositions.
 */
package com.mineren.ui.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

internal object ProfilSingletons {
    val closeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.xmark_circle), "Schließen",
            Modifier.size(32.dp), gold)
    }
}

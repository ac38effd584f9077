/*
 * Holds a single button label as a composable lambda whose RowScope receiver fits a button content
 * slot.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.mineren.ui.tools.OpenSans

internal object SubscriptionInfoSingletons {
    /**
     * Bold black 18 sp text, unlike the gold labels in the other objects.
     */
    val okButtonText: @Composable RowScope.() -> Unit = {
        Text("Alles klar", color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
    }
}

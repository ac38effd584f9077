package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.mineren.ui.tools.OpenSans

/**
 * Lambdas extracted from MFCountDownBanner.kt.
 */
@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate")
object CountDownBannerSingletons {

    /** Label of the discount button. */
    internal val offerButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Jetzt 50 % Nachlass sichern",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans
        )
    }
}

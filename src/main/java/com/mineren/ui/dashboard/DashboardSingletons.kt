/*
 * Supplies the texts of the end-membership confirmation as composable lambdas held in one object.
 * The two button labels take a RowScope receiver to match button content slots, while the title
 * and message are plain lambdas.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

internal object DashboardSingletons {
    /**
     * The confirm label is bold red at 80% alpha, which sets it apart from the gold cancel label.
     */
    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text("Bestätigen", color = Color.Red.copy(alpha = 0.8f), fontWeight = FontWeight.Bold, fontFamily = OpenSans)
    }
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("Abbruch", color = gold, fontFamily = OpenSans)
    }
    val endMembershipTitle: @Composable () -> Unit = {
        Text("Mitgliedschaft beenden", color = gold, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
    }
    /**
     * The two line breaks leave a blank line before the closing question.
     */
    val endMembershipMessage: @Composable () -> Unit = {
        Text(
            "Wenn Du jetzt Deine Mitgliedschaft beendest hast du im kommenden Monat keinen Zugriff mehr auf die Talks.\n\nTrotzdem beenden?",
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 15.sp,
            fontFamily = OpenSans
        )
    }
}

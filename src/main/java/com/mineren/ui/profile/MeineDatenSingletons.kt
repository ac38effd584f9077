/*
 * Holds fixed composable pieces for a personal-data form: a close icon, labels and placeholders
 * for first name, nickname and e-mail, and a success message. Each piece is a lambda stored once
 * in this object, so callers get the same instance on every recomposition.
 */
package com.mineren.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.tools.OpenSans

internal object MeineDatenSingletons {
    /**
     * The fourth argument is the tint, so the xmark drawable is drawn gold at 32 dp, with
     * "Schließen" as its accessibility description.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.xmark_circle), "Schließen",
            Modifier.size(32.dp), gold)
    }

    val vornameLabel: @Composable () -> Unit = {
        Text("Vorname", color = rahm, fontFamily = OpenSans)
    }

    /**
     * Placeholders are white at alpha 0.4f so they read as faint hints next to the rahm-colored
     * labels, all set in OpenSans.
     */
    val vornamePlaceholder: @Composable () -> Unit = {
        Text("Vornamen hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }

    val nicknameLabel: @Composable () -> Unit = {
        Text("Nickname", color = rahm, fontFamily = OpenSans)
    }

    val nicknamePlaceholder: @Composable () -> Unit = {
        Text("Nickname hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }

    val mailLabel: @Composable () -> Unit = {
        Text("E-Mail", color = rahm, fontFamily = OpenSans)
    }

    val mailPlaceholder: @Composable () -> Unit = {
        Text("E-Mail hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }

    /**
     * The ColumnScope receiver lets this be invoked only inside a Column-scoped block; the 12 dp
     * by 10 dp padding sets the green text apart.
     */
    val savedMessage: @Composable ColumnScope.() -> Unit = {
        Text("Daten erfolgreich gespeichert",
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp),
            color = Color.Green.copy(alpha = 0.8f), fontSize = 13.sp, fontFamily = OpenSans)
    }
}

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

/**
 * Fixed content for the data screen: a gold 32 dp close icon, labels and placeholders for Vorname,
 * Nickname and E-Mail, and a success message. Each val is built once, when the object is first
 * used, so every read returns the same lambda instance. None of them reads screen state.
 * Placeholders are white at 40% alpha; the success text is green at 80% alpha, and its lambda
 * needs a ColumnScope receiver.
 */
internal object `ComposableSingletons$MFMeineDatenScreenKt` {
    //region lambda$-854332305
    val `lambda$-854332305`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.xmark_circle), "Schließen",
            Modifier.size(32.dp), gold)
    }
    //endregion

    //region lambda$-261902201
    val `lambda$-261902201`: @Composable () -> Unit = {
        Text("Vorname", color = rahm, fontFamily = OpenSans)
    }
    //endregion

    //region lambda$-1919010458
    val `lambda$-1919010458`: @Composable () -> Unit = {
        Text("Vornamen hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }
    //endregion

    //region lambda$1300478846
    val `lambda$1300478846`: @Composable () -> Unit = {
        Text("Nickname", color = rahm, fontFamily = OpenSans)
    }
    //endregion

    //region lambda$-2042656611
    val `lambda$-2042656611`: @Composable () -> Unit = {
        Text("Nickname hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }
    //endregion

    //region lambda$-1503919745
    val `lambda$-1503919745`: @Composable () -> Unit = {
        Text("E-Mail", color = rahm, fontFamily = OpenSans)
    }
    //endregion

    //region lambda$-552087906
    val `lambda$-552087906`: @Composable () -> Unit = {
        Text("E-Mail hier eingeben...", color = Color.White.copy(alpha = 0.4f),
            fontFamily = OpenSans)
    }
    //endregion

    //region lambda$1839061556
    val `lambda$1839061556`: @Composable ColumnScope.() -> Unit = {
        Text("Daten erfolgreich gespeichert",
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp),
            color = Color.Green.copy(alpha = 0.8f), fontSize = 13.sp, fontFamily = OpenSans)
    }
    //endregion
}

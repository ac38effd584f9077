/*
 * Supplies the fixed labels, placeholders and close icon for the event-creation screen and its
 * time dialog as composable lambdas held in one object, each built once and shared by every
 * caller. Those with a RowScope receiver fit row-shaped slots such as button content. The rest
 * take no receiver and fit plain slots like text-field placeholders or dialog titles.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

internal object CreateEventSingletons {
    internal val timePlaceholder: @Composable () -> Unit =
        the@{
            // The gray placeholder shows the expected hour-and-minute input format.
            Text("HH:MM", color = Color.Gray, fontFamily = OpenSans)
        }

    internal val okText: @Composable RowScope.() -> Unit =
        the@{
            Text("OK", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
        }

    internal val cancelText: @Composable RowScope.() -> Unit =
        the@{
            // Cancel is white at 60 percent opacity, which reads as secondary next to the bold
            // gold OK.
            Text("Abbrechen", color = Color.White.copy(alpha = 0.6f), fontFamily = OpenSans)
        }

    internal val timeDialogTitle: @Composable () -> Unit =
        the@{
            Text(
                "Uhrzeit eingeben",
                color = gold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
            )
        }

    internal val closeIcon: @Composable () -> Unit =
        the@{
            Icon(
                painter = painterResource(R.drawable.xmark_circle),
                contentDescription = "Schließen",
                modifier = Modifier.size(32.dp),
                tint = gold,
            )
        }

    internal val titlePlaceholder: @Composable () -> Unit =
        the@{
            Text("Titel hier eingeben...", color = Color.Gray, fontFamily = OpenSans)
        }

    /**
     * This label is the only field that differs from UpdateEventSingletons; all the others match
     * that object's fields.
     */
    internal val createButtonText: @Composable RowScope.() -> Unit =
        the@{
            Text(
                "Eintrag erstellen",
                color = gold,
                fontSize = 16.sp,
                fontFamily = OpenSans,
            )
        }
}

/*
 * Supplies the same fixed labels, placeholders and close icon as CreateEventSingletons, with a
 * save-button text in place of the create label. They are held as composable lambdas in one
 * object, so each instance is created once and reused. Every other field matches its counterpart
 * there in text, color and size, so a style change in one object has to be repeated in the other
 * to keep both screens alike.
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

internal object UpdateEventSingletons {
    internal val okText: @Composable RowScope.() -> Unit =
        the@{
            // OK is bold gold, while cancel below is plain white at 60 percent opacity.
            Text("OK", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
        }

    internal val cancelText: @Composable RowScope.() -> Unit =
        the@{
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

    internal val timePlaceholder: @Composable () -> Unit =
        the@{
            Text("HH:MM", color = Color.Gray, fontFamily = OpenSans)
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
     * Besides the dialog title, this is the only text with a set size, 16 sp. OK and cancel take
     * the inherited default size.
     */
    internal val saveButtonText: @Composable RowScope.() -> Unit =
        the@{
            Text(
                "Änderungen speichern",
                color = gold,
                fontSize = 16.sp,
                fontFamily = OpenSans,
            )
        }
}

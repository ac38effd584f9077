/*
 * Collects the fixed text, icons and slot contents for the calendar's bottom sheet as composable
 * lambdas held in one object, so each is created once and every caller receives the same instance.
 * The RowScope texts fit row-shaped content slots such as button bodies. deleteSlot and editSlot
 * are ColumnScope blocks that lay out an icon over a two-line label. None of them takes
 * parameters, so their look changes only by editing these fields.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

internal object CalendarBottomSheetSingletons {
    internal val deleteEntryTitle: @Composable () -> Unit =
        the@{
            Text(
                text = "Eintrag löschen",
                color = gold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
            )
        }

    /**
     * Both delete choices share red at 80 percent opacity, which sets them apart from the gold
     * cancel text.
     */
    internal val deleteOnlyThisText: @Composable RowScope.() -> Unit =
        the@{
            Text(
                "Nur diesen",
                color = Color.Red.copy(alpha = .8f),
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
            )
        }

    internal val deleteSeriesText: @Composable RowScope.() -> Unit =
        the@{
            Text(
                "Alle dieser Serie",
                color = Color.Red.copy(alpha = .8f),
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
            )
        }

    internal val cancelText: @Composable RowScope.() -> Unit =
        the@{
            Text("Abbrechen", color = gold, fontFamily = OpenSans)
        }

    /**
     * This close icon is 22 dp, smaller than the 32 dp close icons in the other calendar singleton
     * objects.
     */
    internal val closeIcon: @Composable () -> Unit =
        the@{
            Icon(
                painter = painterResource(R.drawable.xmark_circle),
                contentDescription = "Schließen",
                modifier = Modifier.size(22.dp),
                tint = gold,
            )
        }

    /**
     * Fills all the space it is given, padded by 16 dp, and centers its content vertically while
     * aligning it to the start edge.
     */
    internal val deleteSlot: @Composable ColumnScope.() -> Unit =
        the@{
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // Uses a platform drawable from android.R rather than an app resource, tinted gold
                // at 70 percent opacity.
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_menu_delete),
                    contentDescription = "Löschen",
                    modifier = Modifier.size(32.dp),
                    tint = gold.copy(alpha = 0.7f),
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The embedded newline forces the label onto two lines, and lineHeight 20 sp keeps
                // those lines close together for the 15 sp text.
                Text(
                    text = "Eintrag\nlöschen",
                    color = gold.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans,
                    lineHeight = 20.sp,
                )
            }
        }

    /**
     * Mirrors deleteSlot in layout, sizes and alpha values, and only the icon, description and
     * label differ. Keeping the two slots in step means editing both.
     */
    internal val editSlot: @Composable ColumnScope.() -> Unit =
        the@{
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_menu_edit),
                    contentDescription = "Bearbeiten",
                    modifier = Modifier.size(32.dp),
                    tint = gold.copy(alpha = 0.7f),
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Eintrag\nbearbeiten",
                    color = gold.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans,
                    lineHeight = 20.sp,
                )
            }
        }
}

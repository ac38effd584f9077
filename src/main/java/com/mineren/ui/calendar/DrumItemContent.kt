/*
 * Renders one row of a drum-style number picker inside a lazy list. The row at the selected index
 * gets a gold tinted, rounded, bordered box and large bold gold text, and the other rows fade by
 * how far they are from it. The class holds the values, the selected index, the row height and two
 * callbacks, and invoke is called once per row index. A tap reports the row's index, not its
 * value, through onSelected.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans
import kotlin.math.abs

/**
 * The parameters are fixed for the object's lifetime, so a new selection needs a new instance
 * built with the new selectedIndex.
 */
private class DrumItemContent(
    private val items      : List<Int>,
    private val selectedIndex: Int,
    private val itemHeightDp: Float,
    private val onSelected : (Int) -> Unit,
    private val format     : (Int) -> String
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index of items, or this throws.
        val value    = items[i]
        // The distance is counted in rows, not pixels: with i = 5 and selectedIndex = 3 it is 2.
        val distFromCenter = abs(i - selectedIndex)
        val isCenter = distFromCenter == 0
        // Only three fade levels exist, so every row two or more away shares 0.20. In the example
        // above, distance 2 gives 0.20.
        val alpha    = when (distFromCenter) {
            0    -> 1f
            1    -> 0.55f
            else -> 0.20f
        }
        // The highlight modifiers are chained only for the center row, and every row stays
        // tappable.
        Box(
            Modifier
                .fillMaxWidth()
                .height(itemHeightDp.dp)
                .then(
                    if (isCenter) Modifier
                        .background(gold.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
                        .border(0.5.dp, gold.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                    else Modifier
                )
                .clickable { onSelected(i) },
            contentAlignment = Alignment.Center
        ) {
            // The center row ignores alpha and is drawn in full gold.
            Text(
                text      = format(value),
                color     = if (isCenter) gold else Color.White.copy(alpha = alpha),
                fontSize  = if (isCenter) 22.sp else 16.sp,
                fontWeight = if (isCenter) FontWeight.Bold else FontWeight.Normal,
                fontFamily = OpenSans,
                textAlign  = TextAlign.Center
            )
        }
    }
}

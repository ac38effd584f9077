/*
 * Draws a rounded, framed row of text segments and highlights the one whose index equals
 * selectedIndex. It holds no selection state of its own. A tap only reports the index through
 * onItemSelected, and the caller must pass that index back as selectedIndex for the highlight to
 * move. SegmentedControlColors supplies the colours. isScrollable chooses between segments that
 * scroll at their natural width and segments that share the full width.
 */
package com.mineren.ui.circular

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.tools.OpenSans

/** Colours of a ModernSegmentedControl: its background, the frame, and the selected segment. */
data class SegmentedControlColors(
    val containerColor: Color,
    val controlContainerColor: Color,
    val controlSelectedColor: Color,
    val controlContentColor: Color,
    val controlSelectedContentColor: Color
)

/** A row of segments of which one is selected; a tap selects a segment and reports its index. */
@Composable
fun ModernSegmentedControl(
    modifier: Modifier = Modifier,
    items: List<String>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    isScrollable: Boolean,
    colors: SegmentedControlColors
) {
    /**
     * One shape is used for the background, the border and each selected segment's fill, so all
     * corners match.
     */
    val shape = RoundedCornerShape(10.dp)
    /**
     * Background and border come before the scroll modifier, so the frame stays put while the
     * segments scroll. The 4dp padding comes after it, so it moves with the content.
     */
    Row(
        modifier
            .background(colors.containerColor, shape)
            .border(0.5.dp, colors.controlContainerColor, shape)
            .then(if (isScrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier)
            .padding(4.dp)
    ) {
        // If selectedIndex matches no index, for example -1, no segment is highlighted.
        items.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // Without scrolling, weight(1f) splits the row equally, so three items each get a
            // third of the width.
            Box(
                (if (isScrollable) Modifier else Modifier.weight(1f))
                    .background(if (selected) colors.controlSelectedColor.copy(alpha = 0.25f) else Color.Transparent, shape)
                    .clickable { onItemSelected(index) }
                    .padding(vertical = 8.dp, horizontal = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(label, color = if (selected) colors.controlSelectedContentColor else colors.controlContentColor,
                    fontSize = 13.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, fontFamily = OpenSans)
            }
        }
    }
}

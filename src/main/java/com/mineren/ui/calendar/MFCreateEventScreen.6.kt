package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private fun LazyListScope.drumColumnItems(
    items: List<Int>,
    itemHeight: Dp,
    selectedIndex: Int,
    fmt: (Int) -> String,
    onSelect: (Int) -> Unit,
) {
    // 2 blank leading rows so index 0 floats into the selection band
    items(2) { Box(Modifier.fillMaxWidth().height(itemHeight)) }

    // index counts from 0 within items, not across the whole list, so a value's position in the
    // list is index + 2 because of the leading spacer rows. selectedIndex and onSelect use the
    // items index.
    itemsIndexed(items) { index, value ->
        val selected = selectedIndex == index

        // The range also covers the selected row itself, so the when blocks below must test
        // selected before isAdjacent.
        val isAdjacent = (selectedIndex - index) in -1..1

        Box(
            Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .then(
                    if (selected) Modifier
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                        .background(MFBrown.copy(alpha = 0.10f), RoundedCornerShape(12.dp))
                    else Modifier
                )
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onSelect(index) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text       = fmt(value),
                color      = when {
                    selected   -> MFBrown
                    isAdjacent -> MFTextSecondary
                    else       -> MFTextSecondary
                },
                fontSize   = when {
                    selected   -> 34.sp
                    isAdjacent -> 26.sp
                    else       -> 22.sp
                },
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }

    // 2 blank trailing rows so last index floats into the selection band
    items(2) { Box(Modifier.fillMaxWidth().height(itemHeight)) }
}

/**
 * Neither argument is range-checked. For example, 9 and 30 give 9*3600 + 30*60 = 34200.0.
 */
fun timeToSeconds(hour: Int, minute: Int): Double {
    return (hour * 3600 + minute * 60).toDouble()
}

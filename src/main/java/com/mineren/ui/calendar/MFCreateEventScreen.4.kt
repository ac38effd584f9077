package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.OpenSans

// Row of toggleable label segments; selected indices are highlighted and shown in bold.
@Composable
fun SegmentedRow(
    labels: List<String>,
    selectedSet: Set<Int>,
    onToggle: (Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(schwarz2, RoundedCornerShape(10.dp))
            .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Each label gets an equal share of the row width. Set entries outside the label indices
        // never match and highlight nothing. The row never changes selectedSet itself; it only
        // reports the tapped index.
        labels.forEachIndexed { index, label ->
            val isSelected = index in selectedSet
            // Clip comes before background and clickable so the highlight and the press ripple
            // follow the rounded corners. The click lambda is remembered per onToggle and index,
            // so recomposition reuses it and a new callback or position gets a fresh one.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) schwarz1 else Color.Transparent)
                    .clickable(onClick = remember(onToggle, index) { { onToggle(index) } })
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = gold,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

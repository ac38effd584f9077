/*
 * Draws one row of a step list: a 40dp gold progress ring on the left, then a column with a gold
 * title and two smaller subtitles.
 */
package com.mineren.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.tools.OpenSans

/** One step of the start screen: its progress as a ring, its title and two subtitles. */
@Composable
fun StepProgressItem(getProgress: () -> Float, title: String, subtitle1: String, subtitle2: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Progress is passed as a lambda, so it is read while drawing and the ring can update
        // without recomposing the row. The value is expected in 0f to 1f: 0.25f fills a quarter of
        // the ring.
        CircularProgressIndicator(progress = getProgress, modifier = Modifier.size(40.dp), color = gold, trackColor = rahm.copy(alpha = 0.3f))
        Spacer(Modifier.width(12.dp))
        // The Column takes whatever width is left after the 40dp ring and the 12dp spacer.
        Column {
            Text(title, color = gold, fontSize = 15.sp, fontFamily = OpenSans)
            Text(subtitle1, color = Color.White, fontSize = 12.sp, fontFamily = OpenSans)
            // The second subtitle uses the cream colour, which sets it apart from the white first
            // subtitle.
            Text(subtitle2, color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
        }
    }
}

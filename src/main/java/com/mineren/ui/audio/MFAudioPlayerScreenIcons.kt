/*
 * Provides small composables that draw gold-tinted icons and icon-plus-label button bodies,
 * including month navigation arrows and an appointment button label. Each function takes no
 * parameters and hardcodes its drawable, German accessibility label and size, so changing any of
 * these means editing the function itself. The RowScope extensions can only be called where a
 * RowScope receiver is in scope, such as a Button's content lambda. Most of them stack a 28 dp
 * icon over a centered label with a 4 dp gap. Plain icons come in fixed sizes of 20, 28, 30 and 42
 * dp.
 */
package com.mineren.ui.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

/**
 * contentDescription is what screen readers announce for the icon, and tint recolors the drawable
 * entirely in gold.
 */
@Composable
internal fun kaleidoIcon30() {
    Icon(
        painter = painterResource(R.drawable.kaleido),
        contentDescription = "Kaleidoskop",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * Same drawable and label as closeIcon28, differing only in the 30 dp size.
 */
@Composable
internal fun closeIcon30() {
    Icon(
        painter = painterResource(R.drawable.xmark_circle),
        contentDescription = "Schließen",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * Uses the platform's built-in media drawable, also used by previousMonthIcon at 20 dp; at 42 dp
 * this pair is the largest icon here.
 */
@Composable
internal fun previousIcon() {
    Icon(painterResource(android.R.drawable.ic_media_previous), "Previous", Modifier.size(42.dp), tint = gold)
}

@Composable
internal fun nextIcon() {
    Icon(painterResource(android.R.drawable.ic_media_next), "Next", Modifier.size(42.dp), tint = gold)
}

@Composable
internal fun RowScope.kaleidoskopButtonContent() {
    // fillMaxWidth lets the column span the whole width the Row gives it, unlike the two sibling
    // button contents, so icon and label center across the full button.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.kaleido),
            contentDescription = "Kaleidoskop",
            modifier = Modifier.size(28.dp),
            tint = gold
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            "Kaleidoskop",
            color = gold,
            fontSize = 9.3.sp,
            fontFamily = OpenSans,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Reuses the kaleido drawable with its own description, so screen readers announce this button
 * differently from the kaleidoscope one.
 */
@Composable
internal fun RowScope.motivatedButtonContent() {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.kaleido),
            contentDescription = "Motiviert",
            modifier = Modifier.size(28.dp),
            tint = gold
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The newline splits the label into two centered lines, and lineHeight 14.sp at a 10.sp
        // font sets the spacing between them.
        Text(
            "Motiviert\nin den Tag",
            color = gold,
            fontSize = 10.sp,
            fontFamily = OpenSans,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}

/**
 * Same layout as motivatedButtonContent but with the music note drawable and its own two-line
 * label.
 */
@Composable
internal fun RowScope.melodyButtonContent() {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.outline_music_note_2_24),
            contentDescription = "Melodie wählen",
            modifier = Modifier.size(28.dp),
            tint = gold
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            "Melodie\nwählen",
            color = gold,
            fontSize = 10.sp,
            fontFamily = OpenSans,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}

@Composable
internal fun closeIcon28() {
    Icon(
        painter = painterResource(R.drawable.xmark_circle),
        contentDescription = "Schließen",
        modifier = Modifier.size(28.dp),
        tint = gold
    )
}

/**
 * The month arrows reuse the media previous and next drawables at 20 dp, the smallest size here.
 */
@Composable
internal fun previousMonthIcon() {
    Icon(
        painterResource(android.R.drawable.ic_media_previous),
        "Vorheriger Monat",
        Modifier.size(20.dp),
        tint = gold
    )
}

@Composable
internal fun nextMonthIcon() {
    Icon(
        painterResource(android.R.drawable.ic_media_next),
        "Nächster Monat",
        Modifier.size(20.dp),
        tint = gold
    )
}

/**
 * Text only, with no icon; bold at 16 sp makes it larger than the 9.3 to 10 sp button labels.
 */
@Composable
internal fun RowScope.createAppointmentButtonContent() {
    Text("Termin anlegen", color = gold, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

package com.mineren.ui.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

fun ignoreMap(parts: Map<*, *>) { /* no-op */ }

fun navigateToPlayItems(
    navController: NavController,
    playItemsID: Int,
    sessionID: Int,
    baseVM: AudioViewModel,
    position: Int,
    favID: String
) {
    // A sessionID of zero or below counts as unset, so the view model's current session is used
    // instead. For example, sessionID 0 with currentSessoinID 7 navigates with 7.
    val sid = if (sessionID > 0) sessionID else baseVM.currentSessoinID
    // The last argument to pass is always true from this helper.
    navController.navigate(Screen.PlayItems.pass(playItemsID, sid, position, favID, true))
}

fun navigateToAudioPlayer(
    navController: NavController,
    sessionID: Int,
    baseVM: AudioViewModel,
    trackID: Int,
    position: Int
) {
    // Same fallback as navigateToPlayItems: a non-positive sessionID is replaced by
    // baseVM.currentSessoinID before building the route.
    val sid = if (sessionID > 0) sessionID else baseVM.currentSessoinID
    navController.navigate(Screen.AudioPlayer.pass(sid, trackID, position))
}

fun emptyAction() { /* no-op */ }

/**
 * Hands parts to block as is. Any result of block is discarded.
 */
fun mapCallback(block: (Map<*, *>) -> Unit, parts: Map<*, *>) { block(parts) }

fun emptyActionSecond() { /* no-op */ }

fun invokeAction(action: () -> Unit) { action() }

/**
 * Draws a vertical dashed line down the full height at the horizontal centre, so a 100px-wide area
 * gets its line at x=50. Dashes and gaps are 6px each, in white at 30% opacity.
 */
fun DrawScope.dashedDivider() {
    drawLine(
        color = Color.White.copy(alpha = 0.30f),
        start = Offset(size.width / 2f, 0f),
        end = Offset(size.width / 2f, size.height),
        strokeWidth = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
    )
}

fun invokeSecondAction(action: () -> Unit) { action() }

@Composable
fun ColumnScope.overlapCardContent(
    typeText: String,
    avail: String,
    overlapCount: Int
) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = typeText,
            color = gold,
            fontSize = 12.sp,
            fontFamily = OpenSans
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = avail,
            color = gold.copy(alpha = 0.85f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = OpenSans
        )
        // The warning and its spacer appear only for a positive overlapCount. Zero or negative
        // shows just the type and availability lines.
        if (overlapCount > 0) {
            Spacer(Modifier.height(3.dp))
            Text(
                text = "Termine überschneiden sich",
                color = Color.Red.copy(alpha = 0.8f),
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
                fontFamily = OpenSans
            )
        }
    }
}

@Composable
fun ColumnScope.eventCardContent(
    dateOfDay: String,
    time: String
) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = dateOfDay,
            color = Color(0xFFD4B483),
            fontSize = 12.sp,
            fontFamily = OpenSans
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = time,
            color = gold.copy(alpha = 0.85f),
            fontSize = 14.sp,
            fontFamily = OpenSans
        )
    }
}

@Composable
fun ColumnScope.eventCardContentAlt(
    dateOfDay: String,
    time: String
) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = dateOfDay,
            color = Color(0xFFD4B483),
            fontSize = 12.sp,
            fontFamily = OpenSans
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = time,
            color = gold.copy(alpha = 0.85f),
            fontSize = 14.sp,
            fontFamily = OpenSans
        )
    }
}

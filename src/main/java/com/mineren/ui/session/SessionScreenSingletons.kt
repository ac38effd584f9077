/*
 * Keeps the session screen's composable pieces as top-level values, so each lambda is created once
 * and reused. Two of them are a white title and a dimmed question asking whether to end the
 * session. Two are button labels for row-scoped slots, a red confirm and a gold cancel. The rest
 * are a gold menu icon from the platform's drawables, three icon-plus-text rows with the same 18
 * dp icon and 10 dp gap, and an up-arrow.
 */
package com.mineren.ui.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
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

import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

val sessionWarningTitle: @Composable () -> Unit = {
    Text("Achtung!", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

/**
 * Alpha 0.8 dims the white text slightly, so the question reads as secondary to the title above
 * it.
 */
val sessionWarningText: @Composable () -> Unit = {
    Text("Möchtest Du die Session wirklich beenden?", color = Color.White.copy(alpha = 0.8f), fontSize = 15.sp, fontFamily = OpenSans)
}

/**
 * No fontSize is set, so the size comes from the surrounding text style. Red at 0.8 alpha marks
 * this as the destructive choice.
 */
val sessionEndButtonText: @Composable RowScope.() -> Unit = {
    Text("Session beenden", color = Color.Red.copy(alpha = 0.8f), fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

val sessionCancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Abbrechen", color = gold, fontFamily = OpenSans)
}

/**
 * The icon comes from the platform's android.R drawables, not the app's own resources.
 */
val sessionMenuIcon: @Composable () -> Unit = {
    Icon(painterResource(android.R.drawable.ic_menu_sort_by_size), contentDescription = "Menü", modifier = Modifier.size(30.dp), tint = gold)
}

/**
 * The icon and text are centred vertically, so the 18 dp icon lines up with the 15 sp label.
 */
val sessionPlaylistsRow: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription makes accessibility services skip the icon, so the label
        // beside it carries the meaning.
        Icon(painterResource(android.R.drawable.ic_media_play), contentDescription = null, modifier = Modifier.size(18.dp), tint = gold)
        // A fixed 10 dp gap separates the icon from its label. The other two rows use the same
        // gap, so the labels line up.
        Spacer(modifier = Modifier.width(10.dp))
        Text("Playlists", color = Color.White, fontSize = 15.sp, fontFamily = OpenSans)
    }
}

val sessionActivityRow: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(android.R.drawable.ic_menu_agenda), contentDescription = null, modifier = Modifier.size(18.dp), tint = gold)
        Spacer(modifier = Modifier.width(10.dp))
        Text("Aktivitätsbericht", color = Color.White, fontSize = 15.sp, fontFamily = OpenSans)
    }
}

val sessionEndRow: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The icon is tinted the same 0.8-alpha red as its label, setting this row apart from the
        // gold-and-white rows above.
        Icon(painterResource(android.R.drawable.ic_menu_close_clear_cancel), contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.Red.copy(alpha = 0.8f))
        Spacer(modifier = Modifier.width(10.dp))
        Text("Session beenden", color = Color.Red.copy(alpha = 0.8f), fontSize = 15.sp, fontFamily = OpenSans)
    }
}

/**
 * Like the other arrows, this one has no tint and uses the surrounding LocalContentColor.
 */
val sessionTopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Zum Anfang", modifier = Modifier.size(28.dp))
}

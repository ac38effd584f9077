package com.mineren.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

/**
 * The RowScope receiver matches the content slot of Material3 buttons such as TextButton. These
 * are public top-level values, so each label needs a distinct name within the package.
 */
val okLabel1: @Composable RowScope.() -> Unit = { Text("Ok", color = gold, fontFamily = OpenSans) }

/**
 * The gold bold title pairs with the dimmed white message texts.
 */
val achtungTitle1: @Composable () -> Unit = {
    Text("Achtung!", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

/**
 * Alpha .85 keeps the message slightly below full white, beneath the gold title.
 */
val sessionInactiveText: @Composable () -> Unit = {
    Text(
        "Die Session ist nicht aktiv",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val okLabel2: @Composable RowScope.() -> Unit = { Text("Ok", color = gold, fontFamily = OpenSans) }

val achtungTitle2: @Composable () -> Unit = {
    Text("Achtung!", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

val noMoreThanTwoText: @Composable () -> Unit = {
    Text(
        "Es macht keinen Sinn mehr als 2 Themen zu bearbeiten",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val okLabel3: @Composable RowScope.() -> Unit = { Text("Ok", color = gold, fontFamily = OpenSans) }

val sessionActivatedText: @Composable () -> Unit = {
    Text(
        "Session erfolgreich aktiviert",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val okLabel4: @Composable RowScope.() -> Unit = { Text("Ok", color = gold, fontFamily = OpenSans) }

val achtungTitle3: @Composable () -> Unit = {
    Text("Achtung!", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

val errorText: @Composable () -> Unit = {
    Text(
        "Es ist ein Fehler aufgetreten, bitte nochmal versuchen",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

/**
 * Tinted gold like the back icon. The description is what screen readers announce.
 */
val addSessionIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.pluscircle),
        contentDescription = "Session hinzufügen",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * File-private, so it does not clash with same-named icons in other files of this package.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.xmark_circle),
        contentDescription = "Zurück",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * Without a tint, it follows the LocalContentColor of its container.
 */
private val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Zum Anfang",
        modifier = Modifier.size(28.dp)
    )
}

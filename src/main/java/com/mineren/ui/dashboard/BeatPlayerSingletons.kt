/*
 * Holds the Beat Player's icons and card content as composable lambdas stored in one object, so
 * every caller passes the same instances into slot parameters. The four icon lambdas each draw one
 * drawable tinted with gold, at 32 or 40 dp. The card lambda nests its own centered column with an
 * icon, a gap and a caption. The only thing they share is the imported gold color, and the card
 * caption also uses the OpenSans font.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans

/**
 * Kleine Composables für den Beat Player.
 */
internal object BeatPlayerSingletons {

    /**
     * The kaleido and close icons are both 32 dp with full gold tint, and differ only in drawable
     * and description.
     */
    val beatPlayerKaleidoIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.kaleido),
            contentDescription = "Kaleidoskop",
            modifier = Modifier.size(32.dp),
            tint = gold
        )
    }

    val beatPlayerCloseIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.xmark_circle),
            contentDescription = "Schließen",
            modifier = Modifier.size(32.dp),
            tint = gold
        )
    }

    /**
     * android.R.drawable points to framework resources, not the app's R, so rewind and forward
     * take the platform's media drawables, drawn larger at 85% gold.
     */
    val beatPlayerRewindIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(android.R.drawable.ic_media_rew),
            contentDescription = "Zurück",
            modifier = Modifier.size(40.dp),
            tint = gold.copy(alpha = 0.85f)
        )
    }

    val beatPlayerForwardIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(android.R.drawable.ic_media_ff),
            contentDescription = "Weiter",
            modifier = Modifier.size(40.dp),
            tint = gold.copy(alpha = 0.85f)
        )
    }

    /**
     * The ColumnScope receiver lets this fit a slot typed ColumnScope.() -> Unit, such as
     * Material3 Card content. It does not use that scope: it lays out a fresh Column that fills
     * the parent, is padded by 12 dp and is centered both ways.
     */
    val beatPlayerCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon and the caption below both end at 70% gold alpha, dimmer than the
            // standalone icons.
            val goldCopy = gold.copy(alpha = 0.7f)
            Icon(
                painter = painterResource(R.drawable.kaleido),
                contentDescription = "Kaleidoskop",
                modifier = Modifier.size(40.dp),
                tint = goldCopy
            )
            // An 8 dp gap separates the 40 dp icon from the 13 sp caption.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Kaleidoskop",
                color = gold.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontFamily = OpenSans
            )
        }
    }
}

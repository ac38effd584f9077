/*
 * Holds ready-made Compose UI fragments as lambda values in one object, so screens can pass them
 * straight into slots for button labels, dialog titles and text, icons and cards instead of
 * declaring them inline. Each value is built once, when the object is first used, and every read
 * returns that same lambda instance; nothing in it runs until a caller invokes it during
 * composition. The receiver type decides where each fragment fits: RowScope lambdas go into slots
 * whose content runs in a Row, ColumnScope lambdas go into column-shaped content such as a Card's,
 * and the plain or parameterised lambdas go into title, icon or content slots. The fragments share
 * no mutable state, and order matters only where aboutContent reads aboutCard.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.OpenSans

internal object StartViewSingletons {
    /**
     * The RowScope receiver only lets this fit a Row-content slot and is not used inside. Red at
     * 0.8 alpha sets this label apart from the gold cancelText.
     */
    internal val endSessionText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Session beenden",
            color = Color.Red.copy(alpha = 0.8f),
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans
        )
    }

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text("Abbrechen", color = gold, fontFamily = OpenSans)
    }

    /**
     * warningTitle and endSessionQuestion form the heading and body of the end-session prompt.
     * They take no receiver, so any plain composable slot accepts them.
     */
    internal val warningTitle: @Composable () -> Unit = {
        Text(
            text = "Achtung!",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans
        )
    }

    internal val endSessionQuestion: @Composable () -> Unit = {
        Text(
            text = "Möchtest Du die Session wirklich beenden?",
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 15.sp,
            fontFamily = OpenSans
        )
    }

    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.xmark_circle),
            contentDescription = "Schließen",
            modifier = Modifier.size(24.dp),
            tint = gold
        )
    }

    /**
     * The lambda is declared with a ColumnScope receiver but builds its own Column. That Column
     * fills the whole parent with 16dp padding and centres the icon over the label, so its size
     * comes from the parent's constraints.
     */
    internal val endSessionSlot: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Modifier order matters here. background is drawn at the full 40dp before the 8dp
            // padding, so the circle stays 40dp and the glyph is drawn in the remaining 40 - 2*8 =
            // 24dp.
            Icon(
                painter = painterResource(id = android.R.drawable.ic_media_pause),
                contentDescription = "Session beenden",
                modifier = Modifier
                    .size(40.dp)
                    .background(schwarz2, CircleShape)
                    .padding(8.dp),
                tint = gold
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Session beenden",
                color = gold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * finishOnboardingOption, dontAskAgainOption and cancelOption share one layout. Each is full
     * width with 14dp above and below, so every row is the text height plus 28dp, with the text
     * centred. Only the wording and colour differ between them.
     */
    internal val finishOnboardingOption: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Ja, Onboarding jetzt abschließen",
                color = gold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }
    }

    internal val dontAskAgainOption: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Nicht mehr wieder fragen",
                color = gold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }
    }

    internal val cancelOption: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // White at 0.6 alpha makes this option look weaker than the two gold options above it.
            Text(
                text = "Abbrechen",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }
    }

    /**
     * This text has no bold weight and uses 0.7 alpha, so it reads softer than warningTitle.
     */
    internal val onboardingOpenTitle: @Composable () -> Unit = {
        Text(
            text = "Dein Onboarding ist noch nicht abgeschlossen!",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = OpenSans
        )
    }

    /**
     * The Int is a drawable resource id, and painterResource resolves it only when the lambda is
     * composed, so a bad id shows up there. Crop with fillMaxSize fills the parent and cuts off
     * whatever does not fit its aspect ratio.
     */
    internal val headerImage: @Composable (Int) -> Unit = { imageRes ->
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = "Header Bild",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

    /**
     * The tint replaces the drawable's own colours with schwarz2 at 32dp.
     */
    internal val sosIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sosicon),
            contentDescription = "SOS",
            modifier = Modifier.size(32.dp),
            tint = schwarz2
        )
    }

    /**
     * No tint is given, so the Icon takes its colour from the surrounding content colour of
     * whatever hosts it.
     */
    internal val scrollToTopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.KeyboardArrowUp,
            contentDescription = "Zum Anfang",
            modifier = Modifier.size(28.dp)
        )
    }

    internal val aboutTitle: @Composable () -> Unit = {
        Text("Über uns", color = Color.White)
    }

    /**
     * backIcon, bookBackIcon and audioBackIcon are separate but identical values. Changing one
     * leaves the other two as they are.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = android.R.drawable.ic_menu_revert),
            contentDescription = "Zurück",
            tint = Color(0xFF4CAF50)
        )
    }

    /**
     * The given PaddingValues are applied before the extra 16dp. That way the content first clears
     * the host's reserved insets and then gets its own margin.
     */
    internal val aboutContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Card content is read from aboutCard only when this lambda runs, not when
            // the object is initialised. That is why referring to a val declared further down
            // works here. Reading it in an eager initialiser instead could see it before it is
            // set.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF2A2A2A)
                ),
                content = aboutCard
            )
        }
    }

    /**
     * aboutCard is passed as the Card's content and wraps everything in a nested Column with 24dp
     * padding, so the items are centred horizontally inside the card.
     */
    internal val aboutCard: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This emoji is set at 48sp with no colour, so it draws with the emoji font's own
            // glyph colours.
            Text(text = "📱", fontSize = 48.sp)
            Spacer(modifier = Modifier.height(16.dp))
            // No fontFamily is set, so this text uses the theme default rather than OpenSans.
            Text(
                text = "YourApp",
                color = Color(0xFF4CAF50),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            // The 8dp top padding pulls the version line slightly away from the name above it
            // without adding a separate Spacer.
            Text(
                text = "Version 1.0.0",
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            // TextAlign.Center only affects text that wraps onto several lines; centring of a
            // single line already comes from the Column's alignment.
            Text(
                text = "Eine moderne App für tägliche Aufgaben",
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    internal val bookDetailsTitle: @Composable () -> Unit = {
        Text("Buch Details", color = Color.White)
    }

    internal val bookBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = android.R.drawable.ic_menu_revert),
            contentDescription = "Zurück",
            tint = Color(0xFF4CAF50)
        )
    }

    /**
     * The Box stacks its children in order: the image, then a translucent black layer, then the
     * emoji on top. Swapping that order would hide the image or the emoji.
     */
    internal val bookCover: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.foundation.Image(
                painter = painterResource(id = android.R.drawable.ic_menu_gallery),
                contentDescription = "Buch Cover",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // This layer fills the same bounds as the image, so its 0.3 alpha darkens the whole
            // cover evenly and keeps the white emoji readable.
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f))
            )
            Text(
                text = "📖",
                color = Color.White,
                fontSize = 64.sp
            )
        }
    }

    internal val audioBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = android.R.drawable.ic_menu_revert),
            contentDescription = "Zurück",
            tint = Color(0xFF4CAF50)
        )
    }

    /**
     * Neither colour nor font is set, so the label takes the content colour and text style from
     * whatever Row hosts it.
     */
    internal val playAudioText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Audio abspielen"
        )
    }
}

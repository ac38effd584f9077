/*
 * Shows the onboarding checklist: a fixed list of seven sessions drawn as cards in a LazyColumn,
 * under a header that fades out as the list scrolls. Each card's check mark comes from the
 * AudioViewModel flag picked by the item's bField. A tap opens the Mockup screen with a file name
 * for sessions 1–4, or navigates to the Level, Faq or Relaxen route for sessions 5–7. The header
 * is drawn after the list inside the same Box, so it sits on top, and the list's top padding
 * leaves room for it. OnBoardingItem adapts map-shaped rows to the same card.
 */
package com.mineren.ui.favoriten

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset

/**
 * Builds the screen from a shared scroll state, a header alpha derived from it, and a per-item
 * lookup of completion flags in the view model.
 */
@Composable
fun OnboardingScreen(navController: NavController, audioViewModel: AudioViewModel) {
    // Items are rebuilt on every recomposition. sessionNr drives navigation while bField picks the
    // completion flag, and the two differ from session 6 on (session 6 uses B7, session 7 uses
    // B8), so no item uses B6.
    val items = listOf(
        OnboardingItem(1, "So navigierst du dich durch die App",              "Der schnelle Einstieg.",                                                               "B1"),
        OnboardingItem(2, "Wie aktiviere ich eine Session",                   "Sehr kurzes Erklärvideo wie du eine Session aktivierst.",                              "B2"),
        OnboardingItem(3, "Wie du Playlisten erstellen kannst",               "Schritt für Schritt Anleitung um eigene Playlists zu erstellen.",                      "B3"),
        OnboardingItem(4, "Kalendereinstellungen für dein tägliches Training","So nutzt du die Kalenderfunktion für deine Transformation.",                           "B4"),
        OnboardingItem(5, "Was bedeuten die Programm-Level 1 bis 10",         "Erfahre alles zu den 10 verschiedenen Levels.",                                        "B5"),
        OnboardingItem(6, "FAQ Fragen und Antworten",                         "Häufig gestellte Fragen mit knackigen, konkreten Antworten.",                          "B7"),
        OnboardingItem(7, "Frequenzmusik und Binaurale Beats zum Relaxen",    "Heilende Musik für Körper, Geist und Seele.",                                          "B8"),
    )

    // The same state drives both the list scroll and the header fade, so it must be the one passed
    // to the LazyColumn below.
    val lazyListState = rememberLazyListState()
    // derivedStateOf keeps the raw pixel offset from the top of the list in a State, so the
    // header alpha below is recomputed only when that offset changes.
    val headerScroll by remember {
        derivedStateOf { lazyListState.scrolledOffset.toFloat() }
    }
    // Maps the offset to an opacity: full up to 1, zero from 50, and linear in between. For
    // example, an offset of 25.5 gives 1 - 24.5 / 49 = 0.5. coerceIn keeps the result within 0..1.
    val headerVisible = when {
        headerScroll <= 1f  -> 1f
        headerScroll >= 50f -> 0f
        else -> 1f - (headerScroll - 1f) / 49f
    }.coerceIn(0f, 1f)
    // Eases changes in the target over 150 ms, so a fast fling fades the header rather than
    // snapping it. The close button's enabled check reads this animated value, not headerVisible.
    val animatedHeaderAlpha by animateFloatAsState(
        targetValue = headerVisible,
        animationSpec = tween(durationMillis = 150),
        label = "onboarding_header_alpha"
    )

    // Map sessionNr to the file name passed to the Mockup screen
    val fileNames = mapOf<Int, String>(
        1 to "start",
        2 to "session_aktivieren",
        3 to "playlist_man",
        4 to "kalender",
    )

    // Reads the view model's per-session flags, where only the value 1 counts as done. Any bField
    // without a branch, or a flag holding another value, shows no check mark.
    fun isChecked(nr: String): Boolean {
        return when (nr) {
            "B1" -> audioViewModel.b1 == 1 && nr == "B1"
            "B2" -> audioViewModel.b2 == 1
            "B3" -> audioViewModel.b3 == 1
            "B4" -> audioViewModel.b4 == 1
            "B5" -> audioViewModel.b5 == 1
            "B7" -> audioViewModel.b7 == 1
            "B8" -> audioViewModel.b8 == 1
            else -> false
        }
    }

    // Header fades out while the list is scrolled

    val headerHeight = 200.dp

    // Box draws its children in order, so the list comes first and the header is painted over its
    // top. The list's top padding of 15 dp plus headerHeight starts the first card just below the
    // 200 dp header, and both use headerHeight, so they stay in step.
    Box(Modifier.fillMaxSize().background(schwarz1), contentAlignment = Alignment.TopStart) {

        // ── Scrollable Liste ─────────────────────────────────────────────────
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = PaddingValues(
                start  = 10.dp,
                top    = 15.dp + headerHeight,
                end    = 10.dp,
                bottom = 32.dp
            ),
        ) {
            // The index is ignored, and each item's check state is looked up from the view model
            // as the item composes.
            itemsIndexed(items) { _, item ->
                val checked = isChecked(item.bField)
                OnboardingItemCard(
                    item = item,
                    isChecked = checked,
                    onClick = {
                        // Sessions with a file open the Mockup, 5–7 open their own screens
                        when {
                            // fileNames holds keys 1–4, so the !! below cannot fail once this
                            // lookup is non-null. A sessionNr that matches no branch does nothing
                            // on tap.
                            fileNames[item.sessionNr] != null -> {
                                navController.navigate(
                                    Screen.Mockup.pass(fileNames[item.sessionNr]!!, item.sessionNr)
                                )
                            }
                            item.sessionNr == 5 -> {
                                navController.navigate(Screen.Level.route)
                            }
                            item.sessionNr == 6 -> {
                                navController.navigate(Screen.Faq.route)
                            }
                            item.sessionNr == 7 -> {
                                navController.navigate(Screen.Relaxen.route)
                            }
                        }
                    }
                )
                // The spacer follows every card, including the last, so the list ends with 8 dp of
                // gap plus the 32 dp bottom padding.
                Spacer(Modifier.height(8.dp))
            }
        }
        // ── Fixed header (stays pinned at top): logo, title and compass icon ──
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight)
                    .alpha(animatedHeaderAlpha)
                    .align(Alignment.TopCenter)
            ) {
                // Use schwarz1 as the background color for the header
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(schwarz1),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The 51 dp top gap pushes the logo row down inside the fixed 200 dp header,
                    // and the rows and spacers below share the remaining height.
                    Spacer(modifier = Modifier.height(51.dp))
                    // SpaceBetween puts the logo at the start and the close button at the end of
                    // the row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // ContentScale.Fit keeps the logo's aspect ratio inside the 120 by 36 dp
                        // box. The circle clip then rounds the box's short ends.
                        Image(
                            painter            = painterResource(R.drawable.mfixxlogo),
                            contentDescription = "Logo",
                            modifier           = Modifier.size(120.dp,36.dp).clip(CircleShape),
                            contentScale       = ContentScale.Fit
                        )
                        // The close button pops back to the previous destination rather than
                        // navigating to a fixed route.
                        // Disabled while the header is faded out, so a tap there is no hidden close.
                        IconButton(onClick = { navController.navigateUp() }, modifier = Modifier.size(44.dp), enabled = animatedHeaderAlpha > 0f) {
                            Icon(Icons.Default.Close, contentDescription="Schließen", tint=Color.White, modifier = Modifier.size(26.dp))
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // circular icon area for compass / navigation
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .border(1.5.dp, gold, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The platform compass drawable is tinted gold to match the 1.5 dp
                            // gold ring drawn by the surrounding Box.
                            Icon(
                                painter = painterResource(android.R.drawable.ic_menu_compass),
                                contentDescription = "Kompass",
                                modifier = Modifier.size(24.dp),
                                tint = gold
                            )
                        }

                        Spacer(Modifier.width(12.dp))

                        Text(
                            text = "ONBOARDING",
                            color = gold,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text       = "Dein APP-Kompass",
                        color      = gold,
                        fontSize   = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans,
                        modifier   = Modifier.padding(horizontal = 16.dp)
                    )
                }
            }
        }
    }
/**
 * Draws one checklist card. The whole card is clickable and calls onClick, the middle column
 * stacks session number, title and description, and the right slot holds a check mark when
 * isChecked is true.
 */
@Composable
fun OnboardingItemCard(item: OnboardingItem, isChecked: Boolean, onClick: () -> Unit) {
    Card(
        modifier  = Modifier.fillMaxWidth().clickable { onClick() },
        shape     = RoundedCornerShape(12.dp),
        colors    = CardDefaults.cardColors(containerColor = schwarz2),
        border    = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
    ) {
        Row(
            modifier          = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.Top,
        ) {
            // Leading icon with a null content description, so accessibility services skip it. The
            // 4 dp top padding lines it up with the first text line, because the Row aligns its
            // children to the top.
            Box(
                modifier       = Modifier.padding(top = 4.dp).size(44.dp).border(1.dp, rahm.copy(alpha = 0.6f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(painterResource(android.R.drawable.ic_menu_upload),
                    null, Modifier.size(22.dp), tint = rahm)
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column all the width left after the fixed icon and check
            // slots. Long titles therefore wrap instead of pushing the check mark off the card.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Session ${item.sessionNr}",
                    color = Color.White.copy(alpha = 0.85f), fontSize = 15.sp,
                    fontWeight = FontWeight.Normal, fontFamily = OpenSans)
                Spacer(Modifier.height(2.dp))
                Text(item.titel,
                    color = gold, fontSize = 17.sp,
                    fontWeight = FontWeight.Normal, fontFamily = OpenSans)
                Spacer(Modifier.height(4.dp))
                Text(item.beschreibung,
                    color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp,
                    fontStyle = FontStyle.Italic, fontFamily = OpenSans)
            }
            // The 24 dp slot is kept even when unchecked, so the text column's width does not
            // change when an item becomes done.
            Box(
                modifier       = Modifier.padding(top = 4.dp).size(24.dp),
                contentAlignment = Alignment.Center
            ) {
                if (isChecked) Icon(Icons.Default.Check, "Erledigt",
                    Modifier.size(20.dp), tint = Color(0xFF4CAF50))
            }
        }
    }
}

/** A checklist entry given as a map (OnboardingListItem's rows), drawn as OnboardingItemCard; a tap navigates. */
@Composable
fun OnBoardingItem(item: Map<String, Any>, onNavigate: () -> Unit, onNoOp: () -> Unit) {
    // Missing keys, or values of another type, fall back to 0 or an empty string through as?. For
    // example, a sessionNr stored as Long fails the Int cast and shows as Session 0. isChecked is
    // fixed to false, so no check mark ever shows here.
    OnboardingItemCard(
        OnboardingItem(item["sessionNr"] as? Int ?: 0, item["titel"] as? String ?: "",
            item["beschreibung"] as? String ?: "", item["bField"] as? String ?: ""),
        isChecked = false, onClick = onNavigate)
}

/*
 * Shows the talks loaded for a session as a scrollable list and lets the user tap talks into a
 * selection, then adds that selection to a playlist. The screen owns all state: the loaded talk
 * maps, a set of selected WID values, and a flag for the scroll-to-top button. TalkHinzufuegenItem
 * only draws one row from plain parameters and reports clicks back, and the screen toggles the
 * set. The LANG values of the selected talks are summed and shown as text from the manager's
 * updateLang at the top of the list. Saving happens only through the header button, which appears
 * once something is selected.
 */
package com.mineren.ui.session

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * sessionID is used only to load the talks and playlistId only when saving. libtitel appears under
 * the title when it isn't empty. onFertig receives the selected WIDs in the set's iteration order
 * and does nothing by default.
 */
@Composable
fun TalksHinzufuegenScreen(navController: NavController, sessionID: Int, playlistId: Int, libtitel: String, onFertig: (List<Int>) -> Unit = {}) {
    val context = LocalContext.current
    // Remembered so recompositions reuse one DatabaseManager instead of building a new one each
    // time.
    val manager = remember { DatabaseManager(context) }
    // This scope belongs to the composition. The floating button needs it because
    // animateScrollToItem suspends and can't run directly inside onClick.
    val scope = rememberCoroutineScope()

    // Alle Talks der Bibliothek
    var talkList by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    // Ausgewählte Talks in dieser Session
    var selected by remember { mutableStateOf<Set<Int>>(emptySet()) }
    // Dauer der ausgewählten Talks addieren
    val sumLang = talkList
        .filter { (it["WID"] as? Int) in selected }
        .sumOf { (it["LANG"] as? Int) ?: 0 }

    // sumLang is recomputed on every recomposition. A talk whose WID isn't an Int never matches,
    // and a LANG that isn't an Int counts as 0. Example: selected {3, 7} with talks 3→20, 7→35 and
    // 9→10 gives 55. updateLang runs even when the sum is 0, though the text only appears when the
    // sum is above 0.
    val sumText = manager.updateLang(sumLang)


    // Keyed on Unit, so the load runs once when the screen enters composition and not again if
    // sessionID changes while it stays shown. Until it finishes, talkList is empty and only the
    // header shows.
    LaunchedEffect(Unit) {
        // Each map is read by the keys WID, TITEL, STEXT and LANG. A missing text key reaches the
        // row as the string "null" through toString.
        talkList = manager.getAktivWorking(sessionID)


    }

    // The same state drives the list, the offset watcher below and the scroll-to-top button.
    val listState = rememberLazyListState()
    var fabVisible by remember { mutableStateOf(false) }

    // The offset from the top of the list: the button hides only when the list is back at the top.
    LaunchedEffect(listState) {
        // The collector restarts only if the listState object itself changes. Each new offset
        // recomputes fabVisible.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset -> fabVisible = offset > 0 }
    }

    // The children are stacked in order: the list first, then the opaque 160 dp header over its
    // top, then the floating button on top of both.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(schwarz1)) {

        // The top content padding equals the header's 160 dp height, so the first item starts just
        // below the header and scrolled rows pass beneath it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = 160.dp, bottom = 60.dp)
        ) {
            // Gesamtdauer als erstes Element
            item {
                // This item always exists, even when it draws nothing. Index 0 is therefore this
                // item, and scrolling to item 0 reaches the very top.
                if (sumLang > 0) Text(
                    text = sumText,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    fontFamily = OpenSans
                )
            }

            // The rows have no keys, so they are tracked by position. Selection is stored by WID,
            // so a reordered or reloaded list keeps the right talks selected.
            items(talkList) { item ->
                val wid = item["WID"] as? Int
                // done, playlist and favorit are fixed at 0, so the row never shows those icons on
                // this screen.
                TalkHinzufuegenItem(
                    titel = item["TITEL"].toString(),
                    stext = item["STEXT"].toString(),
                    lang = item["LANG"].toString(),
                    done = 0,
                    playlist = 0,

                    favorit = 0,
                    isSelected = wid != null && wid in selected,
                    onClick = {
                        if (wid != null) {
                            // A new set is assigned rather than mutating the old one, so the state
                            // change triggers recomposition. A row whose WID isn't an Int can't be
                            // selected.
                            selected = if (wid in selected) selected - wid else selected + wid
                        }
                    },

                )
            }
        }

        // Header
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(160.dp)
            .align(Alignment.TopCenter)
            .background(schwarz1)) {



            // The logo sits at the left and the action buttons at the right, 30 dp below the top
            // of the header.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp, top = 30.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.mfixxlogo), contentDescription = "Logo",
                    modifier = Modifier.size(width = 140.dp, height = 41.dp),
                    contentScale = ContentScale.Fit)

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // Saving needs at least one selected talk, so the button is absent while the
                    // set is empty.
                    if (selected.isNotEmpty()) {
                        // The order matters: the playlist items are written first, then the
                        // previous entry gets the flag, then onFertig runs and the screen is left.
                        // The flag value is the current time, so it differs from any earlier
                        // value. If there is no previous entry, the flag is skipped.
                        // addSelectedPlayItems gets the selection wrapped in a fresh MutableState.
                        androidx.compose.material3.OutlinedButton(
                            onClick = {
                                // Saved before leaving, and the detail screen is told to reload.
                                addSelectedPlayItems(manager, playlistId, mutableStateOf(selected))
                                navController.previousBackStackEntry?.savedStateHandle?.set("reload", System.currentTimeMillis())
                                onFertig(selected.toList())
                                navController.navigateUp()
                            },
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = gold),
                            border = BorderStroke(1.dp, color = gold)
                        )  {
                            androidx.compose.material3.Text("Talks hinzufügen")
                        }
                    }
                    // This leaves without saving, and the current selection is dropped.
                    IconButton(
                        onClick = { navController.navigateUp() },
                        modifier = Modifier.size(44.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = android.R.drawable.ic_menu_revert),
                            contentDescription = "Zurück"
                        )
                    }
                }
            }

            // Titel links
            Column(modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                androidx.compose.material3.Text(text = "Talks hinzufügen",
                    color = gold,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
                // The library title line is left out completely when empty, so the bold title sits
                // alone at the header's bottom.
                if (libtitel.isNotEmpty()) {
                    androidx.compose.material3.Text(text = libtitel,
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        fontFamily = OpenSans)
                }
            }
        }

        // fabVisible is true only while the list's offset is above 0.
        if (fabVisible) {
            // The transparent container leaves only the white arrow visible. The 80 dp bottom
            // padding places it above the list's 60 dp bottom padding.
            FloatingActionButton(
                onClick = { scope.launch { listState.animateScrollToItem(0) } },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, end = 16.dp, top = 0.dp, bottom = 80.dp)
                    .size(56.dp),
                containerColor = Color.Transparent,
                contentColor = Color.White
            ) {
                Icon(
                    painter = painterResource(id = android.R.drawable.arrow_up_float),
                    contentDescription = "Nach oben"
                )
            }
        }
    }
}

/**
 * Draws one talk row. Apart from onClick, all it shows comes from its parameters. The favorit,
 * playlist and done icons appear only when their value is exactly 1. isSelected switches the
 * background to schwarz2, thickens the border from 0.3 dp rahm to 0.8 dp gold, and adds a gold
 * checkmark.
 */
@Composable
fun TalkHinzufuegenItem(
    titel: String,
    stext: String,
    lang: String,
    done: Int,
    playlist: Int,
    favorit: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The whole card is clickable, so a tap anywhere on the row, icons included, calls onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) schwarz2 else schwarz1
        ),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(if (isSelected) 0.8.dp else 0.3.dp, if (isSelected) gold else rahm)
    ) {
        // The box lets the two corner icon rows overlay the main content row instead of taking
        // their own space.
        Box(modifier = Modifier.fillMaxWidth()) {

            // Rechts oben: Favorit + In Playlist Icons
            Row(modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 8.dp, end = 10.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                if (favorit == 1) {
                    Icon(painter = painterResource(id = android.R.drawable.btn_star_big_off),
                        contentDescription = "Favorit",
                        modifier = Modifier.size(16.dp),
                        tint = gold.copy(alpha = 0.7f)
                    )
                }
                if (playlist == 1) {
                    Icon(painter = painterResource(id = R.drawable.outline_headphones_24),
                        contentDescription = "In Playlist",
                        modifier = Modifier.size(16.dp),
                        tint = gold.copy(alpha = 0.7f)
                    )
                }
            }

            // Hauptinhalt
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Play Icon
                Box(modifier = Modifier
                    .size(46.dp)
                    .border(1.5.dp, rahm, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The play icon has no click handler of its own, so tapping it toggles
                    // selection like the rest of the card.
                    Icon(painter = painterResource(id = android.R.drawable.ic_media_play),
                        contentDescription = "Abspielen",
                        modifier = Modifier.size(22.dp),
                        tint = gold.copy(alpha = 0.7f)
                    )
                }

                Spacer(modifier = Modifier.width(12.dp))
                // Weight 1 gives the text column all the width left after the 46 dp icon and the
                // 12 dp spacer, so long titles wrap instead of pushing the row wider.
                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    androidx.compose.material3.Text(text = titel,
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )
                    // The spacer sits inside the check, so an empty subtitle leaves no 3 dp gap.
                    if (stext.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(3.dp))
                        androidx.compose.material3.Text(text = stext,
                            color = gold.copy(alpha = 0.8f),
                            fontSize = 13.sp,
                            fontFamily = OpenSans
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // lang is printed exactly as passed. From the screen above that is the raw
                    // LANG value, not the formatted total.
                    androidx.compose.material3.Text(text = lang,
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontFamily = OpenSans
                    )
                }
            }

            // Rechts unten: Haken (Done) + Checkbox
            Row(modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Grüner Haken wenn abgeschlossen (DONE = 1)
                if (done == 1) {
                    // This uses the same drawable as the selection mark, but is green and 14 dp.
                    Icon(painter = painterResource(id = R.drawable.checkmark),
                        contentDescription = "Abgeschlossen",
                        modifier = Modifier.size(14.dp),
                        tint = androidx.compose.ui.graphics.Color(0xFF4CAF50)
                    )
                }
                // Checkbox
                if (isSelected) {
                    // When both marks show, they sit side by side 4 dp apart, with the gold
                    // selection mark to the right.
                    Icon(painter = painterResource(id = R.drawable.checkmark),
                        contentDescription = "Ausgewählt",
                        modifier = Modifier.size(16.dp),
                        tint = gold
                    )
                }
            }
        }
    }
}

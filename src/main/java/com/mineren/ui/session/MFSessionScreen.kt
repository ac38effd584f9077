/*
 * Builds a session screen in Jetpack Compose: a lazy list of lesson rows under a 280 dp header
 * that fades as the list scrolls, with a scroll-to-top button. SessionTabContent derives the
 * header picture, the title and a possible next session from the view model's firstList and
 * currentSessionID. It loads the rows with DatabaseManager.getAktivWorking and hands each index to
 * SessionItemContent. SessionItems draws one swipeable row whose card slides left to uncover a
 * playlist tile and a favourites tile. When the menu switches session, the view model id is set
 * before the rows are reloaded, so the query uses the new id.
 */
package com.mineren.ui.session

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * onShowBottomSheet is called with true from the settings menu entry and defaults to a no-op.
 */
@Composable
fun SessionTabContent(
    navController: NavController,
    audioViewModel: AudioViewModel,
    onShowBottomSheet: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager across recompositions, so the effect and the click
    // handlers share it instead of building a new one each frame.
    val db = remember { DatabaseManager(context) }

    // Rows as column-name maps; starts empty, so the first frame shows only the header until the
    // effect below fills it.
    var bibList by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    var showMenu by remember { mutableStateOf(false) }
    var showMoveDialog by remember { mutableStateOf(false) }
    // Held as a State object rather than a delegated var, so the dialog reads and writes it
    // through .value.
    val showDialog = remember { mutableStateOf(false) }

    // für Header Bild
    // Bild für aktuelle Session finden
    var libdesc = ""
    // The default header picture stays when an active session has no matching entry in firstList
    // (for example before the list is loaded). painterResource in the header needs a valid id.
    var headerDrawableRes = getDrawableIdByName("hallo")
    // These plain vars are not remembered; they are recomputed from the view model each time this
    // function recomposes.
    var nextSessionName = ""
    var nextLibID = 0
    var size = 0
    // Durchsuche die Liste der Sessions, um das Bild für die aktuelle Session zu finden
    if (audioViewModel.currentSessionID == -1) {
        // -1 marks no active session: the default picture stays, and the title and next session
        // stay empty.
        headerDrawableRes = getDrawableIdByName("hallo")
    } else {
        // Index of the last entry, e.g. 2 for three sessions; it stays 0 when no session is
        // active, and the next-session menu entry appears only when it equals 2.
        size = audioViewModel.firstList.size - 1
        // 1-based position of the entry being visited; only positions 1 and 2 can supply the next
        // session.
        var index = 1
        // Each LIBID is cast to Int, and PIC and LIBDESC are cast to String where the branches
        // read them, so an entry with a missing or differently typed value makes the cast throw.
        audioViewModel.firstList.forEach { item ->
            if ((item["LIBID"] as Int) == audioViewModel.currentSessionID) {
                var pic = (item["PIC"] as String).lowercase()
                // PIC is lowercased first; "30tage" is looked up as "_0tage", and every other name
                // is looked up unchanged.
                if (pic == "30tage") pic = "_0tage"
                headerDrawableRes = getDrawableIdByName(pic)
                libdesc = item["LIBDESC"] as String
            } else {
                // The next session is the later non-current entry among positions 1 and 2. With
                // LIBIDs [5, 7, 9]: current 9 gives 5, then 7 overwrites it, and position 3 is
                // skipped, so 7. Current 5 gives 7, and current 7 gives 5. With only two entries
                // size is 1, so nothing is set.
                if ((index < 3) && (size > 1)) {
                    nextSessionName = item["LIBDESC"] as String
                    nextLibID = item["LIBID"] as Int
                }
            }
            index++
        }
    }


    // Scope bound to this composition; the FAB uses it to run the suspend scroll animation from a
    // click handler.
    val scope = rememberCoroutineScope()


    // Keyed on Unit, so this loads only once while the composable stays in composition. Changing
    // currentSessionID later does not rerun it, which is why the next-session menu item reloads
    // bibList itself.
    LaunchedEffect(Unit) {
        // currentSessionID is read once, at first composition; with no active session the query
        // receives -1.
        val sessions = db.getAktivWorking(audioViewModel.currentSessionID)
        // Assigning the state causes a recomposition, which lays out one list item per entry.
        bibList = sessions
    }

    // Scrollstate
    val listState = rememberLazyListState()

    // Starts hidden; the collector below sets it on every emitted offset.
    var fabVisible by remember { mutableStateOf(false) }

    // Floating Button anzeigen, sobald gescrollt wurde
    LaunchedEffect(listState) {
        // The FAB is shown whenever the list is scrolled away from its top.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset -> fabVisible = offset > 0 }
    }


    // Header-Alpha basierend auf Scrollposition
    val scrollValue = remember { derivedStateOf { listState.scrolledOffset.toFloat() } }
    // Fades the header out over the first 50 px of scroll from the top of the list. Up to 1
    // px it is fully opaque, and 25.5 px gives 1 - 24.5 / 49 = 0.5. The outer min/max keeps the
    // result within 0..1.
    val alpha = minOf(
        maxOf(
            when {
                scrollValue.value <= 1f -> 1f
                scrollValue.value >= 50f -> 0f
                else -> 1f - (scrollValue.value - 1f) / (50f - 1f)
            },
            0f
        ),
        1f
    )
    // Moves toward each new alpha over 150 ms, so sudden offset changes, such as the FAB's scroll
    // to the top, fade the header instead of snapping it.
    val animatedAlpha by animateFloatAsState(alpha, animationSpec = tween(150), label = "header_alpha")


    // Either button closes the dialog; confirming also reloads bibList for the current session and
    // then calls navigateUp.
    if (showDialog.value) {
        val dialogColor: Color = schwarz2
        val dialogShape: Shape = RoundedCornerShape(16.dp)
        AlertDialog(
            onDismissRequest = {  showDialog.value = false},
            confirmButton = {
                TextButton(onClick = {
                    showDialog.value = false
                    showMoveDialog = false
                    bibList = db.getAktivWorking(audioViewModel.currentSessionID)
                    navController.navigateUp()
                }) { Text("Ja",)
                }
            },
            dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text("Nein",) }},
            title = { Text("Hinweis") },
            text = { Text("Möchtest du zurück?") },
            shape = dialogShape,
            containerColor = dialogColor,
        )
    }


    // The list's top content padding equals this height, so the first row starts just below the
    // header; the header is drawn after the list, so rows scroll underneath it.
    val headerHeight = 280.dp      // Gesamthöhe des Headers
    val btnSize = 48.dp

    // Children are stacked in order: the list, then the header over it, then the FAB on top.
    Box(modifier = Modifier
        .fillMaxSize()) {

        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = headerHeight,
                bottom = 50.dp // Platz für FAB
            ),
        ) {
            // A row opens its lesson in the player; its buttons add it to a playlist or the favourites.
            val itemContent = SessionItemContent(bibList, db, navController, audioViewModel,
                mutableIntStateOf(headerDrawableRes))
            // One lazy item per entry of bibList; itemContent is invoked with each row index.
            items(bibList.size) { i -> with(itemContent) { invoke(i) } }
        }

        // Hintergrund-Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(animatedAlpha)
                .align(Alignment.TopCenter)
        ) {

            // The picture fills the lower 200 dp of the header (280 minus the 80 dp offset),
            // leaving the top 80 dp for the logo row drawn over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight - 80.dp)
                    .offset(y = 80.dp)
                    .background(Color.Transparent)
            ) {
                Image(
                    painter = painterResource(id = headerDrawableRes),
                    contentDescription = "Header Hintergrund",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Logo links, Menü rechts
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 37.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Logo fixed at 140 x 41 dp and clipped to CircleShape; Crop scales it to fill
                // that box.
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(width = 140.dp, height = 41.dp) // Breite, Höhe in dp
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                // The Box anchors the DropdownMenu to the icon button, so the menu opens next to
                // it.
                Box {
                    // Drei-Punkte-Menü rechts oben
                    IconButton(
                        onClick = { showMenu = true },

                        modifier = Modifier.size(btnSize)

                    ) {
                        Icon(
                            Icons.Default.MoreVert,
                            contentDescription = "Mehr",
                            tint = Color.White,
                            modifier = Modifier.size(28.dp)
                        )
                    }


                    // Visibility follows showMenu, and every entry resets it to false before
                    // acting, so the menu closes together with the action.
                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false },
                        modifier = Modifier.background(schwarz2)
                    ) {
                        // The route comes from Screen.Playlist.pass with the session id read at
                        // click time, not at composition.
                        DropdownMenuItem(
                            text = { Text("Playlist", color = Color.White, fontFamily = OpenSans, fontSize = 15.sp) },
                            onClick = {
                                showMenu = false
                                navController.navigate(Screen.Playlist.pass(audioViewModel.currentSessionID))
                            }
                        )

                        DropdownMenuItem(
                            text = { Text("Aktivitäten Bericht", color = Color.White, fontFamily = OpenSans, fontSize = 15.sp) },
                            onClick = {
                                showMenu = false
                                navController.navigate(Screen.Aktivitaetsbericht.route)
                            }
                        )

                        // Separates the navigation entries from settings and the optional
                        // next-session entry.
                        HorizontalDivider(modifier = Modifier.padding(horizontal = 8.dp), thickness = 0.5.dp, color = rahm.copy(alpha = 0.3f))

                        DropdownMenuItem(
                            text = { Text("Einstellungen", color = Color.White, fontFamily = OpenSans, fontSize = 15.sp) },
                            onClick = { showMenu = false
                                onShowBottomSheet(true)   // BottomSheet öffnen
                            }
                        )
                        // Shown only when firstList has exactly three entries; with more, a next
                        // session may be found but this entry stays hidden.
                        if (size == 2) {
                            // The click passes nextLibID to db.update_sessionid, sets it on the
                            // view model and only then reloads bibList, so getAktivWorking queries
                            // the new session rather than the old one.
                            DropdownMenuItem(
                                text = {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start,
                                    )
                                    {
                                        Icon(
                                            painter = painterResource(id = android.R.drawable.ic_media_play),
                                            contentDescription = null,
                                            modifier = Modifier.size(18.dp),
                                            tint = gold
                                        )
                                        Spacer(modifier = Modifier.width(10.dp))
                                        Text(text = nextSessionName,color = Color.White, fontFamily = OpenSans, fontSize = 15.sp)
                                    }
                                },
                                onClick = {
                                    showMenu = false
                                    db.update_sessionid(nextLibID)
                                    audioViewModel.currentSessionID = nextLibID
                                    bibList = db.getAktivWorking(audioViewModel.currentSessionID)
                                }
                            )

                        }

                    }
                }
            }


            // Title plus an 80 x 2 dp underline, pinned 12 dp above the header's bottom edge and
            // fading with it; the title is empty when no session matched.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = libdesc,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(2.dp)
                        .background(Color.White.copy(alpha = 0.85f))

                )

            }

        }


        // ------------------------------------------------------------
        // Floating Action Button unten rechts, scrollt nach oben
        // ------------------------------------------------------------

        if (fabVisible) {
            // Composed only while fabVisible is true; the transparent container leaves just the
            // arrow glyph visible.
            FloatingActionButton(
                onClick = {
                    // Scrollt die Liste zum Anfang
                    scope.launch {
                        // Animated scroll back to the first row; once the offset returns to 0, the
                        // collector hides this button again.
                        listState.animateScrollToItem(0)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 80.dp)
                    .size(56.dp),
                containerColor = Color.Transparent,
                contentColor = Color.White,

            ) {
                    Text(
                        text = "⇩",
                        fontSize = 20.sp,
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color.White.copy(alpha = 0.55f)
                    )
            }
        }
    }
}

/**
 * One swipeable row for a single map entry; a tap on the closed card calls onClick, and the two
 * tiles behind it call the playlist and favourites callbacks.
 */
@Composable
fun SessionItems(
    bib: Map<String, Any?>,
    onClick: () -> Unit,
    onAddToPlaylist: () -> Unit = {},
    onAddToFavorites: () -> Unit = {}
) {
    // The safe casts turn missing or non-String fields into empty text instead of throwing.
    val title = bib["TITEL"] as? String ?: ""
    val stext = bib["STEXT"] as? String ?: ""
    val lang = bib["LANG"] as? String ?: ""

    // Horizontal card offset in pixels, kept within -swipeWidthPx..0; 0 is closed, and
    // -swipeWidthPx fully uncovers both tiles.
    val offsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val swipeWidth = 160.dp
    // Converted to pixels because offsetX and drag deltas are pixel values; at density 2.75, 160
    // dp is 440 px.
    val swipeWidthPx = with(density) { swipeWidth.toPx() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 4.dp)  // Außenabstand zur Box
    ) {
        // Hintergrund-Buttons
        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(swipeWidth)
                .height(72.dp)
                .clip(RoundedCornerShape(topEnd = 10.dp, bottomEnd = 10.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // With weight 1 each, the two tiles split the 160 dp strip into 80 dp halves.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .background(gold.copy(alpha = 0.5f))

                    .clickable {
                        // The close animation is launched, and the callback runs at once without
                        // waiting for it to finish.
                        scope.launch { offsetX.animateTo(0f) }
                        onAddToPlaylist()
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(id = android.R.drawable.ic_media_play),
                        contentDescription = "Playlist",
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.height(3.dp)) // Abstand Icon ↔ Text
                    Text(
                        "Playlist",
                        color = Color.White,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = OpenSans
                    )
                }
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .background(schwarz2)

                    .clickable {
                        // Same order as the playlist tile: the close animation is launched, and
                        // the favourites callback runs immediately.
                        scope.launch { offsetX.animateTo(0f) }
                        onAddToFavorites()
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(id = android.R.drawable.ic_menu_edit),
                        contentDescription = "Favoriten",
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.height(3.dp)) // Abstand Icon ↔ Text
                    Text(
                        "Favoriten",
                        color = Color.White,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = OpenSans
                    )
                }
            }

        }

        // Vordergrund-Zeile
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .pointerInput(Unit) {
                    // Each drag delta is added to the current offset and clamped: on a 440 px
                    // strip, -400 plus -100 gives -440, and a rightward drag at 0 stays 0. Every
                    // drag that ends animates the card fully open, whatever distance was dragged.
                    detectHorizontalDragGestures(
                        onDragEnd = { scope.launch { offsetX.animateTo(-swipeWidthPx) } },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            val newOffset = (offsetX.value + dragAmount).coerceIn(-swipeWidthPx, 0f)
                            scope.launch { offsetX.snapTo(newOffset) }
                        }
                    )
                }
                .clickable {
                    // Geöffnete Zeile zuerst schließen, sonst Eintrag öffnen
                    if (offsetX.value < 0f) {
                        // Any negative offset counts as open, so a partly slid card closes on
                        // click instead of firing onClick.
                        scope.launch { offsetX.animateTo(0f) }
                    } else {
                        // Reached only when the card sits fully closed at 0.
                        onClick()
                    }
                },
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = schwarz1),
            border = BorderStroke(0.1.dp, rahm)
        ) {
            // The card's height follows its text, while the tile strip behind it is a fixed 72 dp,
            // centred vertically in the outer Box.
            Row(
                modifier = Modifier
                    .fillMaxWidth()

                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = title,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )

                    Spacer(modifier = Modifier.height(1.dp))

                    // The gold second line, with the language below it in smaller, dimmer text.
                    Text(
                        text = stext,
                        color = gold,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = OpenSans
                    )

                    Text(
                        text = lang,
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}

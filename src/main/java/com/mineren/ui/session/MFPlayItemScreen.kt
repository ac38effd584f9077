/*
 * Shows one playlist's tracks from DatabaseManager in a scrolling list under a header image that
 * fades out as the list scrolls. Below the list sit a summary of track count and total time, a
 * play circle, a scroll-to-top button and a mini audio player. The screen keeps the tracks, the
 * current index, the player's visibility and the background-music URL as Compose state. Several
 * effects reload that state: on first entry, when the playlistId changes, when the view model's
 * URL changes, and when another screen sets a "reload" flag in the back-stack savedStateHandle. A
 * broadcast receiver moves currentIndex for next/previous commands. Each row is a
 * PlaylistTrackItem that is dragged left to reveal a remove area; removing a row deletes it in the
 * database, renumbers the items, rewrites the playlist's count and duration, and reloads the list.
 */
package com.mineren.ui.session

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * picName is used directly as a drawable resource id for the header image. sessionID and libtitel
 * are only passed into the add-talks route. autostart opens the mini player on the first track
 * once a non-empty track list has loaded.
 */
@Composable
fun PlaylistDetailScreen(
    navController: NavController,
    playlistId: Int,
    sessionID: Int,
    picName: Int,
    libtitel: String,
    audioViewModel: AudioViewModel,
    autostart: Boolean = false
) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager for as long as this composable stays in composition, so
    // recompositions do not build new ones.
    val dbManager = remember { DatabaseManager(context) }
    val coroutineScope = rememberCoroutineScope()

    // Each track is a map keyed by column name; this screen reads TITEL, STEXT, LANG, LANG1 and
    // ID. The list is plain remember state, so it is fetched again from the database after the
    // activity is recreated.
    var trackList by remember { mutableStateOf(listOf<Map<String, Any>>()) }
    // This counter only acts as a restart key for the reload effect below; the value 0 means no
    // reload has been requested yet.
    var refreshKey by remember { mutableStateOf(0) }

    var isPlayerVisible by rememberSaveable { mutableStateOf(false) }
    // Index into trackList of the track shown in the mini player; it survives rotation together
    // with isPlayerVisible.
    var currentIndex by rememberSaveable { mutableStateOf(0) }

    // Hintergrundmusik-URL persistent (rememberSaveable), damit sie
    // nach Rotation/Reload nicht verloren geht.
    var selectedBackgroundMusicUrl by rememberSaveable { mutableStateOf("") }

    // Dialog-Sichtbarkeit persistent.
    var showDetailsDialog by rememberSaveable { mutableStateOf(false) }

    // Lädt Tracks beim ersten Öffnen und übernimmt ggf. die gespeicherte Hintergrundmusik.
    LaunchedEffect(Unit) {
        trackList = dbManager.getPlayItems(playlistId)
        // The database value is taken only when nothing was restored, so a URL kept by
        // rememberSaveable across rotation is not overwritten.
        if (selectedBackgroundMusicUrl.isEmpty()) {
            selectedBackgroundMusicUrl = dbManager.getBackMusic()
            // Writing the same value into the view model keeps the vmBgMusicUrl effect below from
            // seeing a differing URL and copying it back.
            audioViewModel.selectedBackgroundMusicUrl = selectedBackgroundMusicUrl
        }
        // Autostart – Tracks geladen → direkt im Mini-Player abspielen
        if (autostart && trackList.isNotEmpty()) {
            // Autostart always begins with the first track.
            currentIndex = 0
            isPlayerVisible = true
        }
    }

    // Lädt Tracks neu und aktualisiert Anzahl/Dauer, sobald refreshKey erhöht wurde.
    LaunchedEffect(refreshKey) {
        // Skips the first composition, where refreshKey is still 0 and the Unit effect above
        // already loaded the tracks.
        if (refreshKey > 0) {
            trackList = dbManager.getPlayItems(playlistId)
            // Count and duration are read back from the database after the reload and stored on
            // the playlist row, so the stored totals match the current items.
            val anzahl = dbManager.count_pItems(playlistId)
            val dauer  = dbManager.getPlaylistLong(playlistId)
            dbManager.update_playlistLang(playlistId, anzahl, dauer)
        }
    }

    // savedStateHandle-Listener – ein gesetztes reload-Flag (> 0) triggert refreshKey.
    val reloadFlag = navController.currentBackStackEntry
        ?.savedStateHandle
        ?.getStateFlow("reload", 0L)
        ?.collectAsState()
    // Keyed on the flag's value, so the effect runs whenever it changes. Setting the flag back to
    // 0 runs it once more, but the > 0 check then does nothing.
    LaunchedEffect(reloadFlag?.value) {
        if ((reloadFlag?.value ?: 0L) > 0L) {
            // Incrementing restarts the refreshKey effect, which reloads the tracks and updates
            // the totals.
            refreshKey++
            // Flag zurücksetzen damit kein doppelter Reload
            navController.currentBackStackEntry?.savedStateHandle?.set("reload", 0L)
        }
    }

    // On first entry this effect and the Unit effect both run and both load the tracks. The
    // !isPlayerVisible check keeps this one from resetting currentIndex when the player is already
    // open. If playlistId changes while the screen stays composed, only this effect loads the new
    // list.
    LaunchedEffect(playlistId) {
        trackList = dbManager.getPlayItems(playlistId)
        // Autostart – Tracks geladen → direkt im Mini-Player abspielen
        if (autostart && !isPlayerVisible && trackList.isNotEmpty()) {
            currentIndex = 0
            isPlayerVisible = true
        }
    }

    // Übernimmt eine geänderte Hintergrundmusik-URL aus dem ViewModel
    val vmBgMusicUrl = audioViewModel.selectedBackgroundMusicUrl
    // Only a non-empty URL that differs from the local one is copied. An empty value in the view
    // model therefore never clears the local URL.
    LaunchedEffect(vmBgMusicUrl) {
        if (vmBgMusicUrl.isNotEmpty() && vmBgMusicUrl != selectedBackgroundMusicUrl) {
            selectedBackgroundMusicUrl = vmBgMusicUrl
        }
    }

    // MiniPlayer-Steuerung auch auf PlaylistDetailScreen aktiv lassen.
    // Empfängt NEXT_TRACK / PREV_TRACK Broadcasts und steuert currentIndex lokal.
    DisposableEffect(Unit) {
        // The receiver reads and writes the delegated state variables, so every broadcast acts on
        // the current trackList and currentIndex.
        val receiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(ctx: android.content.Context?, intent: Intent?) {
                when (intent?.action) {
                    "com.mineren.mini.NEXT_TRACK" -> {
                        // Moving past the last track wraps to the start: with 3 tracks, index 2
                        // becomes 0.
                        if (currentIndex < trackList.size - 1) {
                            currentIndex++
                        } else {
                            currentIndex = 0  // Endlosschleife
                        }
                    }
                    "com.mineren.mini.PREV_TRACK" -> {
                        // Moving back from the first track wraps to the last: with 3 tracks, index
                        // 0 becomes 2. With an empty list this gives -1, for which getOrNull in
                        // the player block finds no track.
                        if (currentIndex > 0) {
                            currentIndex--
                        } else {
                            currentIndex = trackList.size - 1
                        }
                    }
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction("com.mineren.mini.NEXT_TRACK")
            addAction("com.mineren.mini.PREV_TRACK")
        }
        // From Android 13 on, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                receiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(receiver, filter)
        }
        // The receiver is unregistered when the screen leaves composition. An exception from a
        // receiver that is already unregistered is swallowed.
        onDispose {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: Exception) {
                // Bereits deregistriert
            }
        }
    }

    // Both values are recomputed on every recomposition from the current list. LANG1 entries that
    // are not Int add 0 to the sum. The result of updateLang is what the bottom summary line shows
    // after the track count.
    val anzLektionen = trackList.size
    val sumLang = trackList.sumOf { it["LANG1"] as? Int ?: 0 }
    val gesamtZeit = dbManager.updateLang(sumLang)

    val listState = rememberLazyListState()
    var showFab by remember { mutableStateOf(false) }

    // The same height sizes the header box and the list's top padding, so the first row starts
    // just below the header.
    val headerVisibleHeight = 290.dp

    // Keyed on listState, so the collector runs for as long as this list state is in use and
    // updates showFab on each change of the offset.
    LaunchedEffect(listState) {
        // Measures the scroll offset from the top of the list, in pixels. The FAB appears once that
        // offset exceeds 120.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset -> showFab = offset > 120 }
    }

    // ── HEADER alpha: einblenden nur vollständig zuoberst, ausblenden sahnig ───
    val firstVisibleOffset by remember { derivedStateOf { listState.scrolledOffset.toFloat() } }
    // Alpha falls linearly from 1 to 0 between offsets 1 and 50. For example, offset 25.5 gives 1
    // - 24.5/49 = 0.5, and any offset of 50 or more gives 0.
    val rawHeaderAlpha = when {
        firstVisibleOffset <= 1f  -> 1f
        firstVisibleOffset >= 50f -> 0f
        else -> 1f - ((firstVisibleOffset - 1f) / 49f)
    }
    // The raw alpha jumps with every scroll frame. Animating it over 150 ms smooths the fade of
    // the header.
    val headerAlpha by animateFloatAsState(
        targetValue = rawHeaderAlpha.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 150),
        label = "header_alpha"
    )

    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {
        // The bottom padding grows to 160dp while the player is shown, so the last rows can still
        // scroll clear of the player and the summary.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                top    = headerVisibleHeight,
                bottom = if (isPlayerVisible) 160.dp else 50.dp
            )
        ) {
            items(
                items = trackList
            ) { item ->
                val title    = item["TITEL"] as? String ?: "Titel unbekannt"
                // A missing STEXT falls back to the same non-empty text as a missing title, so the
                // row then still shows a subtitle line.
                val path    = item["STEXT"] as? String ?: "Titel unbekannt"
                val lang     = item["LANG"] as? String ?: "00:00"
                // indexOf compares the maps by content, so of two equal rows the first one's index
                // is used. In onRemove, the index adjustment has to run before trackList is
                // replaced, because it looks the removed item up in the old list.
                PlaylistTrackItem(
                    titel   = title,
                    stext  = path,
                    lang   = lang,
                    onClick = {
                        currentIndex = trackList.indexOf(item)
                        isPlayerVisible = true
                    },
                    onRemove = {
                        android.util.Log.d("REMOVE", "ID=${item["ID"]}, ListID=$playlistId")
                        dbManager.delete_playitem(item["ID"] as Int)
                        dbManager.renumberPlaylistItems(playlistId)

                        // Dauer + Anzahl direkt neu berechnen
                        val neueAnzahl = dbManager.count_pItems(playlistId)
                        val neueDauer = dbManager.getPlaylistLong(playlistId)
                        dbManager.update_playlistLang(playlistId, neueAnzahl, neueDauer)

                        // A track removed above the playing one moves it up by one row.
                        if (trackList.indexOf(item) < currentIndex) currentIndex--
                        trackList = dbManager.getPlayItems(playlistId)
                    }
                )
            }
        }

        // ── HEADER mit Bild, Logo und Buttons ─────────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerVisibleHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            // The image is shortened by 80dp and pushed down by 80dp. It fills the lower 210dp of
            // the 290dp header and leaves the top band for the logo row.
            Image(
                painter = painterResource(id = picName),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerVisibleHeight - 80.dp)
                    .offset(y = 80.dp),
                contentScale = ContentScale.Crop
            )
            // Header-Content: MFixx Logo + Buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp, start = 10.dp, end = 10.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier.size(140.dp, 41.dp),
                    contentScale = ContentScale.Fit
                )
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Opens the add-talks route, built from sessionID, playlistId and libtitel.
                    IconButton(
                        onClick = {
                            navController.navigate(
                                Screen.TalksHinzufuegen.pass(sessionID, playlistId, libtitel)
                            )
                        },
                        modifier = Modifier.size(44.dp)
                    ) {
                        Icon(
                            painter = painterResource(android.R.drawable.ic_input_add),
                            contentDescription = "Hinzufügen", tint = gold,
                            modifier = Modifier.size(22.dp)
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    // Playback state and the mini-player notification are cleared before
                    // navigating up, so nothing keeps playing after the screen closes.
                    IconButton(
                        onClick = {
                            MiniPlayerState.currentUrl = ""
                            MiniPlayerState.releaseAll()
                            val nm = context.getSystemService(NotificationManager::class.java)
                            nm.cancel(2001) // MiniPlayer-Notification
                            navController.navigateUp()
                        },
                        modifier = Modifier.size(44.dp)
                    ) {
                        Icon(
                            painter = painterResource(android.R.drawable.ic_menu_close_clear_cancel),
                            contentDescription = "Schließen", tint = gold,
                            modifier = Modifier.size(22.dp)
                        )
                    }
                }
            }
        }

        // ── BOTTOM INFO + PLAY CIRCLE ─────────────────────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 0.dp)
        ) {
            // Left side of the bottom bar: the "Playlist" label above the count and total time
            // computed from trackList.
            Column(modifier = Modifier.align(Alignment.BottomStart)) {
                Text(
                    text = "Playlist",
                    color = gold,
                    fontSize = 22.sp, fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
                Text(
                    text = "$anzLektionen Lektionen / $gesamtZeit",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 14.sp,
                    fontFamily = OpenSans
                )
            }
            // The play circle always restarts at the first track, even while another track is
            // playing.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(42.dp)
                    .border(2.dp, gold, CircleShape)
                    .clickable {
                        currentIndex = 0
                        isPlayerVisible = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_media_play),
                    contentDescription = "Abspielen",
                    modifier = Modifier.size(28.dp),
                    tint = gold
                )
            }
        }

        // ── FAB: Nach oben scrollen ────────────────────────────────────────────
        if (showFab) {
            // animateScrollToItem is a suspend function, so it is launched in the remembered
            // scope. The bottom padding keeps the button above the mini player while that is
            // shown.
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch {
                        listState.animateScrollToItem(0)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = if (isPlayerVisible) 170.dp else 80.dp)
                    .size(56.dp),
                containerColor = androidx.compose.ui.graphics.Color.Transparent, // wird von background{} überdeckt
                contentColor   = androidx.compose.ui.graphics.Color.White,
                // Mandala als FAB-Icon
                content = {
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(id = R.drawable.mandala_back),
                        contentDescription = "Nach oben",
                        modifier = Modifier
                            .size(56.dp)
                            .background(gold, RoundedCornerShape(14.dp))
                            .padding(5.dp)
                    )
                }
            )
        }

        // ── MINI AUDIO PLAYER ──────────────────────────────────────────────────
        if (isPlayerVisible && trackList.isNotEmpty()) {
            // getOrNull guards against an index that no longer fits, for example after a reload
            // shortens the list. Nothing is drawn then, although isPlayerVisible stays true.
            val currentTrack = trackList.getOrNull(currentIndex)
            if (currentTrack != null) {
                // Unlike the NEXT_TRACK broadcast, onNext stops at the last track instead of
                // wrapping to 0. onBgMusicChange writes the new URL into the saveable state, so it
                // survives rotation. The negative offset lifts the player above the navigation bar
                // by that bar's bottom inset.
                MiniAudioPlayer(
                    track = currentTrack,
                    trackList = trackList,
                    currentIndex = currentIndex,
                    onNext = {
                        if (currentIndex < trackList.size - 1) {
                            currentIndex++
                        }
                    },
                    navController = navController,
                    audioViewModel = audioViewModel,
                    bgMusicUrl = selectedBackgroundMusicUrl, // persistierte URL
                    onBgMusicChange = { newUrl ->
                        selectedBackgroundMusicUrl = newUrl                  // zurückschreiben
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(y = -WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
                )
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// TRACK ITEM:
// - Drag-nach-links enthüllt HINTERGRUND rechts (Column mit Icon + Text, dunkelrot)
// - Tap auf Card (wenn nicht geöffnet) → abspielen
// - Tap auf Card (wenn geöffnet) → Position zurücksetzen
// - remove-Callback wird nur beim Klick auf den Hintergrund ausgelöst,
//   nicht automatisch nach dem Drag-Ende
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun PlaylistTrackItem(
    titel: String,
    stext: String,
    lang: String,
    onClick: () -> Unit,
    onRemove: () -> Unit = {}
) {
    // Horizontal offset of the card in pixels. The drag handler keeps it between -deleteAreaPx
    // (open) and 0 (closed).
    val offsetX = remember { Animatable(0f) }
    val coroutineScope = rememberCoroutineScope()

    // ── WICHTIG: Breite des Hintergrundbereichs rechts ──────────────────────
    // Diese Konstante bestimmt, wie viel der Card nach links geschoben wird.
    // Der Hintergrund (rot) hat EXAKT diese Breite → bleibt immer sichtbar.
    val deleteAreaWidth = 130.dp
    // All drag math works in pixels. For example, at a density of 2.0 the 130dp area is 260px, and
    // the snap threshold below is 117px.
    val deleteAreaPx = with(LocalDensity.current) { deleteAreaWidth.toPx() }

    // The red area is drawn first and the card on top of it, so the area is covered until the card
    // is moved left.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        // ── Hintergrundbereich rechts: Icon + "Entfernen"-Text ───────────────
        // Vertikal zentriert, Text direkt unter dem Icon → kein SwipeToDismiss
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(deleteAreaWidth)
                .height(72.dp)
                .clip(RoundedCornerShape(topEnd = 12.dp, bottomEnd = 12.dp))
                .background(Color(0xFF6E0000))
                .clickable {
                    // The closing animation is only launched, not awaited, so onRemove runs at
                    // once while the card slides back.
                    coroutineScope.launch { offsetX.animateTo(0f, tween(300)) }
                    onRemove()
                },
            contentAlignment = Alignment.Center
        ) {
            // Weißes Icon + "Entfernen"-Text direkt darunter
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_delete),
                    contentDescription = "Entfernen",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = "Entfernen",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontFamily = OpenSans
                )
            }
        }

        // ── Card: schiebt sich per Drag nach links ────────────────────────────
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .pointerInput(Unit) {
                    // Each drag step adds its delta to the offset, clamped to [-deleteAreaPx, 0],
                    // and snaps to it without animation. The card therefore never moves right of
                    // its rest position or further left than the red area. Consuming the change
                    // keeps other handlers from also acting on this drag.
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            coroutineScope.launch {
                                // On release the card settles fully open or fully closed. With
                                // 260px, a release at -150px passes the 117px threshold and opens
                                // the card to -260px, while a release at -100px closes it to 0.
                                val threshold = deleteAreaPx * 0.45f
                                if (abs(offsetX.value) > threshold) {
                                    // Springe auf exakt die Hintergrundbreite zurück
                                    offsetX.animateTo(-deleteAreaPx, tween(300))
                                } else {
                                    offsetX.animateTo(0f, tween(300))
                                }
                            }
                            // KEIN onRemove() hier! Nur der Hintergrund-Klick löscht.
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            val newOffset = (offsetX.value + dragAmount)
                                .coerceIn(-deleteAreaPx, 0f)
                            coroutineScope.launch { offsetX.snapTo(newOffset) }
                        }
                    )
                }
                .clickable {
                    // Any offset below 0, even a partly dragged one, counts as open. A tap then
                    // only closes the card, and the track starts playing only from the rest
                    // position.
                    if (offsetX.value < 0f) {
                        coroutineScope.launch { offsetX.animateTo(0f, tween(250)) }
                    } else {
                        onClick()
                    }
                },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = schwarz1),
            border = BorderStroke(0.3.dp, rahm)
        ) {
            // The row has a fixed play icon on the left and the title, subtitle and length text
            // stacked in the remaining width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The circled icon has no click handler of its own, so taps on it go to the card's
                // click logic.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .border(1.5.dp, rahm, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(android.R.drawable.ic_media_play),
                        contentDescription = "Abspielen",
                        modifier = Modifier.size(22.dp),
                        tint = gold.copy(alpha = 0.7f)
                    )
                }
                Spacer(modifier = Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = titel,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )
                    // The subtitle and its spacer appear only for non-empty text, so rows without
                    // STEXT are shorter.
                    if (stext.isNotEmpty()) {
                        Spacer(Modifier.height(3.dp))
                        Text(
                            text = stext,
                            color = gold,
                            fontSize = 15.sp,
                            fontFamily = OpenSans,
                        )

                    }

                    Spacer(Modifier.height(4.dp))
                    // Shows the LANG text passed in, which defaults to "00:00" when the row has
                    // none.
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

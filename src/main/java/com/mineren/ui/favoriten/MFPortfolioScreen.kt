/*
 * Shows ten levels as a swipeable card pager above a list of sessions for the level on screen,
 * plus an overlay sheet that plays a level's audio. PortfolioScreen owns the state. The pager's
 * current page sets currentLevel, which restarts a session load through loadLibSessions on the IO
 * dispatcher, and the list's scroll position fades the header out. Tapping a card's speaker button
 * in PortfolioCard stores that card's level and raises PortfolioAudioSheet. The sheet builds a
 * MediaPlayer from an internal file or a raw resource, polls its position and releases it when the
 * sheet leaves composition. PortfolioSessionItem renders one session map as a card, and formatTime
 * turns milliseconds into mm:ss.
 */
package com.mineren.ui.favoriten

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Portfolio mit HorizontalPager und scrollbarer Session-Liste
 *
 * Features:
 * - Top-HorizontalPager für 10 Level (Pager-Snap)
 * - Tap auf den Lautsprecher-Button einer Card öffnet das Audio-BottomSheet des Levels
 * - Darunter: scrollbare LazyColumn mit Level-spezifischen Sessions
 * - Animation: Top-Bereich fadet beim Scrollen aus
 */
@Composable
fun PortfolioScreen(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    // Wires the screen's state together: the pager page drives currentLevel and the session load,
    // the list scroll drives the header alpha, and a card's speaker tap drives the sheet. The
    // levels list is remembered, so its lock values come from audioViewModel.lvl once, on first
    // composition. For example, lvl 3 gives lock 1 for levels 1..3 and 0 for 4..10. PortfolioCard
    // reads audioViewModel.lvl directly for its lock icon.
    val context = LocalContext.current
    // Remembered so the manager is created once per entry into composition rather than on every
    // recomposition; each session load below receives this instance.
    val dbManager = remember { DatabaseManager(context) }

    // Level-Konfiguration
    val levels = remember {
        (1..10).map { nr ->
            PortfolioLevel(
                lvl = nr,
                titel = "Level $nr",
                giftpic = "coachylvl$nr",
                lock = if (audioViewModel.lvl >= nr) 1 else 0,
                beschr = ""
            )
        }
    }

    // State für aktuelle Level-Auswahl
    val currentLevel = remember { mutableStateOf(1) }

    // State für Sessions der aktuellen Level
    val sessions = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    // True only while a load runs. During that time the list holds a single spinner item instead
    // of the session rows and bottom spacer.
    val isLoadingSess = remember { mutableStateOf(false) }

    // Session-Daten laden wenn Level wechselt
    LaunchedEffect(currentLevel.value) {
        // Set before switching threads, so the next frame after a level change already shows the
        // spinner.
        isLoadingSess.value = true
        // The result replaces the whole list in one assignment, made after the IO work returns.
        sessions.value = withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO so the read does not block the main thread; it receives the
            // currentLevel state holder itself, not the plain number.
            loadLibSessions(dbManager, currentLevel)
        }
        // If the level changes mid-load, this effect is cancelled before reaching this line. The
        // relaunched effect sets the flag to true again, so the spinner stays up until the newest
        // load finishes.
        isLoadingSess.value = false
    }

    // Pager State
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { levels.size })

    // Level dynamisch anpassen basierend auf Pager-Position
    LaunchedEffect(pagerState.currentPage) {
        // Maps the zero-based page to the level number, e.g. page 0 → level 1 and page 9 → level
        // 10. The new currentLevel.value then restarts the session-loading effect above.
        currentLevel.value = levels[pagerState.currentPage].lvl
    }

    // Scroll State für Fade-Animation
    val listState = rememberLazyListState()
    // Wraps the first visible item's pixel offset in derivedStateOf so the alpha target below
    // reads it as state.
    val scrollOffset = remember {
        derivedStateOf { listState.firstVisibleItemScrollOffset.toFloat() }
    }

    // Top-Content Alpha (fade beim Scrollen)
    val topContentAlpha by animateFloatAsState(
        targetValue = if (listState.firstVisibleItemIndex > 0) {
            // Once the header item (index 0) has scrolled completely out, the offset refers to a
            // later item, so the header is treated as fully hidden.
            0f
        } else if (scrollOffset.value <= 1f) {
            // Offsets up to 1 px count as unscrolled and keep the header fully opaque.
            1f
        } else if (scrollOffset.value >= 150f) {
            // From 150 px of scroll on, the header is fully transparent.
            0f
        } else {
            // Linear fade in between: an offset of 75 px gives 1 - 75/150 = 0.5. The tween then
            // animates toward that value over 150 ms instead of jumping.
            1f - (scrollOffset.value / 150f)
        }.coerceIn(0f, 1f),
        animationSpec = tween(150),
        label = "header_alpha"
    )

    // BottomSheet State
    val showBottomSheet = remember { mutableStateOf(false) }
    // Level the audio sheet plays. It is written in the same callback that raises the sheet, just
    // before showBottomSheet turns true.
    val selectedLevelForSheet = remember { mutableStateOf(1) }

    // The Box stacks the sheet over the list; the sheet is declared last, so it draws on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(schwarz1),
        contentAlignment = Alignment.TopStart
    ) {
        // Hauptinhalt in einer scrollbaren LazyColumn
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = listState
        ) {
            // Header mit Logo, Titel und Pager erstreckt sich durchgehend
            item {
                // The whole header is the first lazy item, so it scrolls away with the list while
                // its alpha follows topContentAlpha.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(topContentAlpha) // Fade basierend auf Scroll-Position
                        .background(schwarz1),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Fixed top-to-bottom order: a 40 dp status-bar gap, the header row, the 300
                    // dp pager, the page dots, then an 8 dp spacer.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Status-Bar Abstand
                        Spacer(modifier = Modifier.height(40.dp))

                        // Header Zeile: Logo links, Titel mittig, Schließen-Button rechts
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Logo links
                            Image(
                                painter = painterResource(com.mineren.R.drawable.mfixxlogo),
                                contentDescription = "Logo",
                                modifier = Modifier.size(width = 110.dp, height = 32.dp),
                                contentScale = ContentScale.Fit
                            )

                            // Titel mittig
                            Text(
                                text = "Portfolio",
                                color = gold,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = OpenSans
                            )

                            // Schließen-Button rechts mit Signal
                            IconButton(
                                onClick = {
                                    // Signal an den vorherigen Screen setzen
                                    navController.previousBackStackEntry?.savedStateHandle
                                        ?.set("portfolioClosed", true)
                                    navController.popBackStack()
                                },
                                modifier = Modifier.size(40.dp)
                            ) {
                                // The icon comes from PortfolioSingletons.closeIcon(). The click
                                // writes portfolioClosed = true into the previous back-stack
                                // entry's savedStateHandle before popping, because after
                                // popBackStack that entry is no longer the previous one. With no
                                // previous entry the write is skipped, but the pop still runs.
                                PortfolioSingletons.closeIcon()
                            }
                        }

                        // HorizontalPager - drin lassen, nicht rausnehmen
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(300.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp),
                            pageSpacing = 12.dp
                        ) { pageIndex ->
                            val level = levels[pageIndex]

                            // Scale Animation basierend auf Pager-Position
                            val pageScale by animateFloatAsState(
                                targetValue = if (pagerState.currentPage == pageIndex) 1f else 0.9f,
                                animationSpec = tween(300),
                                label = "scale_$pageIndex"
                            )

                            // Each card gets levels[pageIndex]. Its speaker callback captures that
                            // card's level rather than the pager's current page. The scale
                            // animates over 300 ms to 1 for the current page and 0.9 for the
                            // others.
                            PortfolioCard(
                                level = level,
                                audioViewModel = audioViewModel,
                                scale = pageScale,
                                navController = navController,
                                onSpeakerClick = {
                                    // Level direkt aus dem Card-Objekt holen
                                    selectedLevelForSheet.value = level.lvl
                                    showBottomSheet.value = true
                                }
                            )
                        }

                        // Punktanzeige - drin lassen, nicht rausnehmen
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // One dot per level. The current page's dot is 10 dp and gold; the
                            // others are 7 dp and rahm at 40% alpha.
                            repeat(levels.size) { index ->
                                val isSelected = pagerState.currentPage == index
                                // Clipping before the background makes each dot a filled circle.
                                Box(
                                    modifier = Modifier
                                        .padding(horizontal = 3.dp)
                                        .size(if (isSelected) 10.dp else 7.dp)
                                        .clip(CircleShape)
                                        .background(
                                            if (isSelected) gold
                                            else rahm.copy(alpha = 0.4f)
                                        )
                                )
                            }
                        }

                        // Abstand nach Pager
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }
            // Session-Liste
            if (isLoadingSess.value) {
                // Single placeholder item that stands in for all session rows while loading.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A 28 dp spinner centred in a 100 dp tall slot.
                        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = gold)
                    }
                }
            } else {
                // Sessions anzeigen
                // A tapped session opens in the library (SessionOpenAction).
                val sessionContent = PortfolioSessionItemContent(sessions.value, navController, audioViewModel)
                // One lazy item per session index. PortfolioSessionItemContent is built from the
                // current sessions list, and row i is rendered inside its scope via with.
                items(sessions.value.size) { i -> with(sessionContent) { Content(i) } }

                // Unterer Abstand
                item {
                    // Keeps the last session clear of the bottom edge.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
        // BottomSheet - über dem LazyColumn
        if (showBottomSheet.value) {
            // Custom BottomSheet Implementation
            PortfolioAudioSheet(
                levelNr = selectedLevelForSheet.value, // Verwendet gespeichertes Level
                onDismiss = {
                    showBottomSheet.value = false
                }
            )
        }
    }
}

// Custom BottomSheet für Portfolio-Screen - verwendet MediaPlayer
@Composable
fun PortfolioAudioSheet(
    levelNr: Int,
    onDismiss: () -> Unit
) {
    // Overlay that plays the level$levelNr audio with play/pause, elapsed and total time, and a
    // tap-to-seek bar. The player is created in remember and released on dispose, so it lives as
    // long as this composable stays in composition. Tapping the dimmed backdrop or the close
    // button calls onDismiss.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // MediaPlayer vorbereiten
    val mediaPlayer = remember {
        // A copy in internal storage takes precedence; e.g. levelNr 4 first checks
        // filesDir/level4.mp3.
        val internalFile = File(context.filesDir, "level$levelNr.mp3")
        val mp = MediaPlayer()
        try {
            if (internalFile.exists()) {
                mp.setDataSource(internalFile.absolutePath)
            } else {
                // Looks the raw resource up by name at runtime; getIdentifier returns 0 when none
                // exists.
                val resId = context.resources.getIdentifier(
                    "level$levelNr",
                    "raw",
                    context.packageName
                )
                // With neither the file nor the resource, no data source is set. prepare() below
                // then fails, and the catch logs it.
                if (resId != 0) {
                    val afd = context.resources.openRawResourceFd(resId)
                    // The descriptor's start offset and length select this resource's bytes inside
                    // the package file.
                    mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    // Closing the descriptor once setDataSource has returned is permitted by
                    // MediaPlayer.
                    afd.close()
                }
            }
            // Synchronous prepare on the composition thread; start() and duration depend on it
            // completing.
            mp.prepare()
        } catch (e: Exception) {
            // Failures are only logged. The player is still returned, so the sheet opens even
            // without playable audio.
            Log.e("PortfolioAudio", "MediaPlayer Fehler: ${e.message}")
        }
        // remember has no key, so a new player is built each time the sheet enters composition.
        mp
    }

    // State variablen
    val isPlaying = remember { mutableStateOf(true) }
    // Playback position in ms, written by the poll loop, the end-of-track reset and taps on the
    // seek bar.
    val currentTime = remember { mutableStateOf(0) }
    // coerceAtLeast(1) keeps the value positive even when getDuration reports 0 or -1, so the
    // progress division stays defined. It is refreshed after each start.
    val duration = remember { mutableStateOf(mediaPlayer.duration.coerceAtLeast(1)) }
    // Seek bar width in px, measured during layout. It stays 0 until the first measurement, and
    // taps are ignored while it is 0.
    val audioSliderWidth = remember { mutableStateOf(0f) }

    // Start playback
    LaunchedEffect(Unit) {
        // Runs once per opening of the sheet. isPlaying is already true, so the poll loop runs
        // alongside from the start.
        try {
            mediaPlayer.start()
            // Re-reads the duration after start, in case it was not available when the player was
            // created.
            duration.value = mediaPlayer.duration.coerceAtLeast(1)
        } catch (e: Exception) {
            // A start failure is logged and the sheet stays open.
            Log.e("PortfolioAudio", "Start Fehler: ${e.message}")
        }
    }

    // Update progress while playing
    LaunchedEffect(isPlaying.value) {
        // Keyed on isPlaying: pausing changes the key and cancels this loop, and resuming launches
        // it again. isActive ends the loop on cancellation.
        while (isPlaying.value && isActive) {
            currentTime.value = mediaPlayer.currentPosition
            // Treats the last 500 ms as the end, but only for tracks longer than 1 s, so the
            // placeholder duration of 1 never triggers it. Example: duration 60000, position 59600
            // ≥ 59500 → reset.
            if (currentTime.value >= duration.value - 500 && duration.value > 1000) {
                // Changing isPlaying here changes this effect's key. The relaunched loop sees
                // false and exits at once, and the play icon returns.
                isPlaying.value = false
                currentTime.value = 0
                // Rewinds so the next play starts at 0.
                mediaPlayer.seekTo(0)
            }
            // Polls twice a second, so the time text and the fill advance in 500 ms steps.
            delay(500)
        }
    }

    // Cleanup
    DisposableEffect(Unit) {
        // Runs when the sheet leaves composition, whether through dismissal or by leaving the
        // screen.
        onDispose {
            // Pauses only if currently playing; stop() follows in either case.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            mediaPlayer.stop()
            // Frees the native player. The instance is not touched afterwards, because remember
            // drops it together with this composable.
            mediaPlayer.release()
        }
    }

    // BottomSheet Container im Box für Overlay
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable { onDismiss() }
    ) {
        // BottomSheet Content unten
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .clickable(enabled = false) { }
        ) {
            // BottomSheet Card
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp,
                    bottomEnd = 16.dp,
                    bottomStart = 16.dp
                ),
                colors = CardDefaults.cardColors(containerColor = schwarz1),
                border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.4f))
            ) {
                // Card content: a header row with the level and a close button, then the player
                // card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header mit Level und Schließen-Button
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Level Anzeige
                        Text(
                            text = "Level $levelNr",
                            color = gold,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans
                        )

                        // Schließen Button
                        IconButton(
                            onClick = { onDismiss() },
                            modifier = Modifier.size(36.dp)
                        ) {
                            // The icon comes from PortfolioSingletons.smallCloseIcon(). The click
                            // calls onDismiss, the same as tapping the backdrop.
                            PortfolioSingletons.smallCloseIcon()
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Audio Player Card
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = gold.copy(alpha = 0.15f)),
                        border = BorderStroke(0.8.dp, gold.copy(alpha = 0.5f))
                    ) {
                        // Left to right: play/pause, elapsed time, a weighted seek bar taking the
                        // remaining width, then total time.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Play/Pause Button
                            IconButton(
                                onClick = {
                                    if (isPlaying.value) {
                                        // Pausing sets isPlaying to false, which stops the poll
                                        // loop through its key.
                                        mediaPlayer.pause()
                                        isPlaying.value = false
                                    } else {
                                        // start() continues from the current position, which is 0
                                        // after the end-of-track reset or a tap at the bar's
                                        // start.
                                        mediaPlayer.start()
                                        isPlaying.value = true
                                        // Refreshes the total shown on the right each time
                                        // playback starts.
                                        duration.value = mediaPlayer.duration.coerceAtLeast(1)
                                    }
                                },
                                modifier = Modifier.size(40.dp)
                            ) {
                                // Uses the platform's media drawables. The icon and its
                                // description follow isPlaying.
                                Icon(
                                    painter = painterResource(
                                        if (isPlaying.value)
                                            android.R.drawable.ic_media_pause
                                        else
                                            android.R.drawable.ic_media_play
                                    ),
                                    contentDescription = if (isPlaying.value) "Pause" else "Play",
                                    modifier = Modifier.size(28.dp),
                                    tint = gold
                                )
                            }

                            // Zeit-Anzeige links
                            Text(
                                text = formatTime(currentTime.value),
                                modifier = Modifier.padding(horizontal = 6.dp),
                                color = gold,
                                fontSize = 13.sp,
                                fontFamily = OpenSans
                            )

                            // Slider Bar
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(5.dp)
                                    .onGloballyPositioned { coordinates ->
                                        audioSliderWidth.value = coordinates.size.width.toFloat()
                                    }
                                    .pointerInput(Unit) {
                                        // pointerInput is keyed on Unit, so one detector serves
                                        // the sheet's lifetime. It reads width and duration
                                        // through .value, so it sees their latest values.
                                        detectTapGestures { offset ->
                                            if (audioSliderWidth.value > 0 && duration.value > 0) {
                                                // Tap position as a fraction of the bar width,
                                                // clamped to 0..1.
                                                val position = (offset.x / audioSliderWidth.value)
                                                    .coerceIn(0f, 1f)
                                                // Example: width 300 px and a tap at x 75 give 0.25;
                                                // with duration 120000 ms the seek goes to 30000 ms.
                                                val targetTime =
                                                    (position * duration.value).toInt()
                                                mediaPlayer.seekTo(targetTime)
                                                // Setting currentTime right away moves the fill
                                                // without waiting for the next poll.
                                                currentTime.value = targetTime
                                            }
                                        }
                                    }
                                    .clip(RoundedCornerShape(5.dp))
                            ) {
                                // Fraction of the bar to fill, clamped to 0..1; e.g. 30000 of
                                // 120000 ms gives 0.25, drawn through fillMaxWidth(progress).
                                val progress = if (duration.value > 0) {
                                    (currentTime.value.toFloat() / duration.value).coerceIn(0f, 1f)
                                } else 0f

                                // Background
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(rahm.copy(alpha = 0.3f))
                                )

                                // Progress Fill
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(progress)
                                        .fillMaxHeight()
                                        .background(gold)
                                )
                            }

                            // Zeit-Anzeige rechts
                            Text(
                                text = formatTime(duration.value),
                                modifier = Modifier.padding(horizontal = 6.dp),
                                color = gold,
                                fontSize = 13.sp,
                                fontFamily = OpenSans
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

// Hilfsfunktion zum Formatieren der Zeit
private fun formatTime(ms: Int): String {
    // Integer division drops the leftover milliseconds; e.g. 125999 ms → 125 s → 2 min 5 s.
    val seconds = ms / 1000
    val minutes = seconds / 60
    val secondsPart = seconds % 60
    // %02d pads to two digits, giving "02:05" for the example above. Minutes above 99 print in
    // full, e.g. 6000000 ms → "100:00", and the placeholder duration 1 shows "00:00".
    return String.format("%02d:%02d", minutes, secondsPart)
}

// Innere Card-Komponente
@Composable
fun PortfolioCard(
    level: PortfolioLevel,
    audioViewModel: AudioViewModel,
    scale: Float,
    navController: NavController,
    onSpeakerClick: () -> Unit = {}  // Callback für Lautsprecher-Button
) {
    // A level counts as locked while audioViewModel.lvl is below the card's level, recomputed on
    // each composition; e.g. lvl 2 locks levels 3..10. Only the speaker circle reports clicks,
    // through onSpeakerClick.
    val isLocked = audioViewModel.lvl < level.lvl
    val context = LocalContext.current

    // Unlock-Text basierend auf Level
    val unlockText = when (level.lvl) {
        // The requirement text is appended to the title whether the card is locked or not, e.g.
        // level 3 → "Level 3 - Eine erfolgreiche Empfehlung". Any lvl outside 1..10 gets an empty
        // suffix.
        1 -> " - Zugang ab Buchung"
        2 -> " - Ein Programm 6 Wochen lang täglich hören"
        3 -> " - Eine erfolgreiche Empfehlung"
        4 -> " - Zwei 5-Sterne-Bewertungen"
        5 -> " - Drei erfolgreiche Empfehlungen"
        6 -> " - Zwei Programme 6 Wochen lang täglich hören"
        7 -> " - Video-Testimonial und 2 Social-Media-Kommentare"
        8 -> " - 7 aktive, zahlende Kunden"
        9 -> " - 6 Monate tägliche Nutzung"
        10 -> " - 10 direkte Empfehlungen + 1 Downline-Aktivierung"
        else -> ""
    }

    // Applies the scale from the pager. The inner Box overlays the lock icon at top left and the
    // speaker button at top right on the image-and-text column.
    Card(
        modifier = Modifier
            .fillMaxSize()
            .scale(scale),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        border = BorderStroke(0.6.dp, rahm.copy(alpha = 0.99f))
    ) {
        // Box zum Überlagern von Icons / Controls über dem Content
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Unterer Content: Level-Bild oben + Text
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Abstand oben
                Spacer(modifier = Modifier.height(12.dp))

                // Level-spezifisches Bild über Text
                val imageResId = remember(level.giftpic) {
                    // Remembered per giftpic, so the name lookups run once per level rather than
                    // on every recomposition.
                    try {
                        // Resolves the drawable by name, e.g. coachylvl3 for the level built by
                        // the screen as number 3; getIdentifier returns 0 when there is no match.
                        var resId = context.resources.getIdentifier(
                            level.giftpic,
                            "drawable",
                            context.packageName
                        )
                        if (resId == 0) {
                            // Asks getDrawableIdByName only when the framework lookup found
                            // nothing.
                            resId = getDrawableIdByName(level.giftpic)
                        }
                        resId
                    } catch (e: Exception) {
                        // Any exception during lookup yields 0, which selects the text fallback
                        // below.
                        0
                    }
                }

                // Only positive IDs are drawn. Otherwise a 200 dp box with the title takes the
                // same space, so the card layout keeps its size.
                if (imageResId > 0) {
                    Image(
                        painter = painterResource(imageResId),
                        contentDescription = level.titel,
                        modifier = Modifier
                            .size(200.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Fit,
                        alpha = if (isLocked) 0.99f else 1f
                    )
                } else {
                    // Fallback: Text-Logo
                    Box(
                        modifier = Modifier
                            .size(200.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(schwarz1),
                        contentAlignment = Alignment.Center
                    ) {
                        // Fallback shows the level title in gold instead of an image.
                        Text(
                            text = level.titel,
                            color = gold,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans
                        )
                    }
                }

                // Abstand zwischen Bild und Text
                Spacer(modifier = Modifier.height(16.dp))

                // Level-Titel mit Unlock-Text - mittig
                Text(
                    text = "${level.titel}$unlockText",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )
            }

            // Oben links Icon-Overlay
            Icon(
                painter = painterResource(
                    if (isLocked) com.mineren.R.drawable.lock
                    else com.mineren.R.drawable.outline_lock_open_right_24
                ),
                contentDescription = if (isLocked) "Gesperrt" else "Offen",
                modifier = Modifier
                    .padding(10.dp)
                    .size(28.dp)
                    .align(Alignment.TopStart),
                tint = gold.copy(alpha = 0.8f)
            )

            // Oben rechts Lautsprecher-Icon als Button
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(schwarz2)
                    .border(1.dp, rahm.copy(alpha = 0.5f), CircleShape)
                    .align(Alignment.TopEnd)
                    .clickable {
                        // Only this circle opens the audio sheet; the rest of the card has no
                        // click handler.
                        onSpeakerClick()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.PlayArrow,
                    contentDescription = "Audio abspielen",
                    modifier = Modifier.size(22.dp),
                    tint = gold.copy(alpha = 0.8f)
                )
            }
        }
    }
}

// Innere Session-Item-Komponente
@Composable
fun PortfolioSessionItem(
    session: Map<String, Any?>,
    onClick: () -> Unit
) {
    // Renders one session map as a clickable card. A missing HEAD, DESC or KURSIV key, or a value
    // that is not a String, becomes "", so incomplete entries still render.
    val head = session["HEAD"] as? String ?: ""
    val desc = session["DESC"] as? String ?: ""
    val kursiv = session["KURSIV"] as? String ?: ""

    // The whole card is the click target; the action comes from the caller's onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz2),
        border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.4f))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // head in 16sp
            Text(
                text = head,
                color = gold,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )

            // The spacer and description are added together only when text exists, so an empty
            // description leaves no gap.
            if (desc.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = desc,
                    color = gold.copy(alpha = 0.8f),
                    fontSize = 14.sp,
                    fontFamily = OpenSans,
                    lineHeight = 20.sp
                )
            }

            // kursiv mit 10dp Abstand und italic
            if (kursiv.isNotEmpty()) {
                // The italic line follows the same rule: its 10 dp gap appears only when there is
                // text.
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = kursiv,
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = OpenSans,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

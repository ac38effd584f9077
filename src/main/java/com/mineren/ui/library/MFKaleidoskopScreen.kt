/*
 * Shows a fixed list of eight kaleidoscope entries under a fading header image, and plays a chosen
 * entry as a looping full-screen video. KaleidoskopScreen holds all the state: the stored value
 * read once from DatabaseManager, the id of the entry being played, and the list's scroll
 * position. The scroll offset drives two things: the header's alpha and whether the scroll-to-top
 * button shows. Setting the selected id to a number composes KaleidoskopPlayer over everything
 * else. Its dismiss handler writes null back, which removes the player and releases it.
 */
package com.mineren.ui.library

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold
import android.net.Uri
import android.view.ViewGroup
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import java.io.File
import kotlinx.coroutines.launch

/**
 * Kept private to this file, so the same-named icon lambdas in the other library screens of this
 * package do not clash. The gold tint matches the header's other controls.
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
 * No tint is given, so the icon takes the content color of its FloatingActionButton, which this
 * screen sets to white.
 */
private val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Zum Anfang",
        modifier = Modifier.size(28.dp)
    )
}

@Composable
fun KaleidoskopScreen(navController: NavController) {
    val context = LocalContext.current
    // Remembered so that one DatabaseManager, built from the first context seen, serves every
    // recomposition instead of a new one being created each time.
    val dbManager = remember { DatabaseManager(context) }
    // This scope is tied to the screen's composition, so the scroll animation launched in it is
    // cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()

    // Remembered without keys, so the list is built once per composition. If an entry's number
    // becomes the selected id, KaleidoskopPlayer plays kop followed by that number, so entry 3
    // gives kop3.
    val kaleidoskopList = remember {
        listOf(
            KaleidoskopItem(1, "Kaleidoskop mit grünen und ruhigen Formen"),
            KaleidoskopItem(2, "Kaleidoskop mit bunten Formen, etwas schneller"),
            KaleidoskopItem(3, "Kaleidoskop mit Erdfarben, beruhigend"),
            KaleidoskopItem(4, "Kaleidoskop mit Feuerwerkseffekt"),
            KaleidoskopItem(5, "Kaleidoskop in Blattgold ruhig und schneller"),
            KaleidoskopItem(6, "Kaleidoskop mit aufgehenden Blumen"),
            KaleidoskopItem(7, "Kaleidoskop mit viel Bewegung und unterschiedlichen Formen"),
            KaleidoskopItem(8, "Kaleidoskop mit runden Bewegungen in hellen Farben")
        )
    }

    // Holds 0 until the effect below has read the stored value, so the first frames render as if
    // the stored value were 0. It is passed on to the item content together with the database
    // manager.
    val kaleidoskopState = remember { mutableStateOf(0) }

    // Keyed on Unit, so this runs once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        kaleidoskopState.value = dbManager.getKaleidoskop()
    }

    // Null means no player is shown. Any non-null value composes KaleidoskopPlayer as the last
    // child of the outer Box, and its onDismiss writes null back.
    val selectedKaleidoskopId = remember { mutableStateOf<Int?>(null) }
    // Serves as the header's height and, plus 10dp, as the list's top padding, so changing it
    // moves both and the first card stays 10dp below the header.
    val headerHeight = 280.dp
    val lazyListState = rememberLazyListState()
    val showScrollToStart = remember { mutableStateOf(false) }

    // The scroll-to-top button appears once the list is scrolled more than 80 px from its top. It
    // hides again when the offset falls back to 80 or below.
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits each time scrolledOffset reads a different value. Assigning the same
        // Boolean again does not recompose, because mutableStateOf compares old and new values by
        // equality.
        snapshotFlow { lazyListState.scrolledOffset }
            .collect { scrollOffset ->
                showScrollToStart.value = scrollOffset > 80
            }
    }

    // derivedStateOf exposes the offset as a Float state; the alpha calculation below reads it, so
    // the screen recomposes when that number changes.
    val scrollOffset by remember {
        derivedStateOf { lazyListState.scrolledOffset.toFloat() }
    }

    // Linear fade over the first 50 px. An offset of 1 or less gives 1, and 50 or more gives 0. In
    // between the value is 1 - (offset - 1) / 49, so an offset of 25.5 gives 1 - 24.5 / 49 = 0.5.
    // coerceIn keeps the result within 0 to 1.
    val targetAlpha = when {
        scrollOffset <= 1f -> 1f
        scrollOffset >= 50f -> 0f
        else -> 1f - ((scrollOffset - 1f) / 49f)
    }.coerceIn(0f, 1f)

    // Animates toward each new target over 150 ms, so a jump of the offset from 0 to 60 fades the
    // header out instead of cutting it.
    val headerAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(150),
        label = "libr_header_alpha"
    )

    // Children are drawn in order: the list at the bottom, the header over it, then the scroll
    // button, and the player last, covering all of them.
    Box(modifier = Modifier.fillMaxSize()) {
        // A top padding of headerHeight + 10dp (290dp) puts the first card below the header while
        // still letting the cards scroll under it. The 50dp bottom padding leaves room after the
        // last card.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = PaddingValues(top = headerHeight + 10.dp, bottom = 50.dp)
        ) {
            // Built inside the list content lambda. It receives the same list, coroutine scope,
            // database manager and both state holders this screen reads, so any change it makes to
            // kaleidoskopState or selectedKaleidoskopId reaches the player overlay.
            val itemContent = KaleidoskopItemContent(kaleidoskopList, coroutineScope, dbManager,
                kaleidoskopState, selectedKaleidoskopId)
            // One slot per entry, addressed by index from 0 to kaleidoskopList.size - 1, here 0 to
            // 7.
            items(kaleidoskopList.size) { i -> with(itemContent) { invoke(i) } }
        }

        // The whole header is faded as one layer by headerAlpha. It is aligned to the top and
        // covers the padded area at the list's start.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            // Shifted 95dp down and 280 - 95 = 185dp tall, so the framed image ends exactly at the
            // header's bottom edge. The logo row above it stays on the plain background.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp, end = 5.dp)
                    .height(headerHeight - 95.dp)
                    .offset(y = 95.dp)
                    .background(Color.Transparent)
                    .border(
                        width = 0.5.dp,
                        color = rahm,
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // Crop scales the image to cover the framed area and cuts off what overflows. The
                // 2dp side padding keeps it inside the 0.5dp border.
                Image(
                    painter = painterResource(id = R.drawable.sol),
                    contentDescription = "Header Hintergrund",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 2.dp, end = 2.dp)
                        .border(
                            width = 0.dp,
                            color = Color.Transparent,
                            shape = RoundedCornerShape(10.dp)
                        ),
                    contentScale = ContentScale.Crop
                )
            }

            // SpaceBetween pushes the logo to the left edge and the back button to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 30.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Clipped with CircleShape inside a 140 × 41dp box, which rounds the short ends of
                // the logo into a pill shape.
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(140.dp, 41.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // navigateUp leaves this screen for the previous destination of the NavController.
                IconButton(
                    onClick = { navController.navigateUp() },
                    modifier = Modifier.size(48.dp)
                ) {
                    backIcon()
                }
            }

            // Aligned to the bottom of the 280dp header, 3dp above its edge, so the caption lies
            // over the lower part of the image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 3.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Kaleidoskop wählen",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        }

        // The button is composed only while the flag is true. Removing it from composition also
        // drops its click handler.
        if (showScrollToStart.value) {
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToItem is a suspend call, so it runs in the screen's
                        // remembered scope and scrolls smoothly back to index 0.
                        lazyListState.animateScrollToItem(0)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 80.dp)
                    .size(56.dp),
                containerColor = Color.Transparent,
                contentColor = Color.White
            ) {
                scrollToTopIcon()
            }
        }

        // FULLSCREEN Player - OVERLAY über allem!
        selectedKaleidoskopId.value?.let { kaleidoskopId ->
            KaleidoskopPlayer(
                infid = kaleidoskopId,
                onDismiss = { selectedKaleidoskopId.value = null }
            )
        }
    }
}

/**
 * Draws one selectable card: a play icon, the title and, when selected, a checkmark. Selection
 * also changes the border from 0.1dp in rahm to 0.8dp in half-transparent gold. The whole card
 * calls onClick with no arguments, so the caller decides what a click means.
 */
@Composable
fun KaleidoskopItems(
    titel: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // clickable is added after this padding, so the 5dp side margins and 4dp vertical gaps are
    // outside the tap area.
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 5.dp, vertical = 4.dp)

    Card(
        modifier = cardModifier.clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        border = BorderStroke(
            width = if (isSelected) 0.8.dp else 0.1.dp,
            color = if (isSelected) gold.copy(alpha = 0.5f) else rahm
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 32dp slot keeps the 24dp play icon centered in the same place on every card.
            Box(
                modifier = Modifier.size(32.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_media_play),
                    contentDescription = "Abspielen",
                    modifier = Modifier.size(24.dp),
                    tint = gold.copy(alpha = 0.6f)
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) gives the title all the width left after the two 32dp slots and the two
            // 10dp spacers, so long titles wrap instead of pushing the checkmark out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = titel,
                    color = gold,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            // This slot stays 32dp wide even when it is empty, so selecting an entry does not
            // shift or rewrap its title.
            Box(
                modifier = Modifier.size(32.dp),
                contentAlignment = Alignment.Center
            ) {
                if (isSelected) {
                    Icon(
                        painter = painterResource(id = R.drawable.checkmark),
                        contentDescription = "Ausgewählt",
                        modifier = Modifier.size(16.dp),
                        tint = gold
                    )
                }
            }
        }
    }
}

/**
 * Full-screen looping video for one entry. The media name is kop followed by infid, so infid 4
 * looks for a raw resource named kop4 and otherwise for kop4.mp4 in the app's files directory. The
 * player is built once per infid and released when infid changes or the composable leaves. A tap
 * anywhere calls onDismiss.
 */
@Composable
fun KaleidoskopPlayer(infid: Int, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val rawName = "kop$infid"

    val player = remember(infid) {
        // getIdentifier returns 0 when no raw resource of that name exists, and that case selects
        // the file path below.
        val rawId = context.resources.getIdentifier(rawName, "raw", context.packageName)
        // Bundled raw resource first, otherwise a downloaded mp4 in the files directory
        val mediaUri = if (rawId != 0) {
            // The android.resource scheme, followed by the package name and the numeric id, lets
            // ExoPlayer read the packaged raw resource directly.
            Uri.parse("android.resource://${context.packageName}/$rawId")
        } else {
            // filesDir is the app's private internal storage directory, so this resolves to kop
            // plus infid plus .mp4 inside it.
            val mp4File = File(context.filesDir, "$rawName.mp4")
            Uri.fromFile(mp4File)
        }
        // Configured before it is returned. The media item is set, REPEAT_MODE_ALL loops the
        // single item, prepare starts loading, and playWhenReady begins playback once enough is
        // buffered.
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(mediaUri))
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
            playWhenReady = true
        }
    }

    // Keyed on the same infid as the remember above. When infid changes, onDispose runs with the
    // player captured for the old id, so the old player is released and the new one kept.
    DisposableEffect(infid) {
        onDispose {
            // Stop comes before release. A released ExoPlayer may not be used again, so nothing
            // may touch this instance after onDispose.
            player.stop()
            player.release()
        }
    }

    // The black background shows while the video loads. clickable on this full-size box lets a tap
    // anywhere hand control back through onDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable { onDismiss() }
    ) {
        // AndroidView hosts the View-based PlayerView inside Compose. The factory attaches the
        // remembered player when the view is created.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    // useController = false hides PlayerView's built-in playback controls.
                    useController = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // RESIZE_MODE_ZOOM scales the video to fill the view while keeping its aspect
                    // ratio, cropping whichever dimension overflows.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}

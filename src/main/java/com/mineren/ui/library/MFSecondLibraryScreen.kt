/*
 * Lists the sessions of one library category and opens the chosen one on the Bibliothek screen.
 * KategorieScreen reads the rows for katId from DatabaseManager once, shows them in a LazyColumn
 * under a fixed header, and fades that header out over the first 50 px of scroll. A scroll-to-top
 * button appears past 150 px and disappears below 50 px. Each row is a map: KategorieItems reads
 * HEAD and DESC from it, while the click handler reads SESSIONID and HEAD and passes them,
 * together with picName and audioViewModel, into the navigation route.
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
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.launch

/**
 * Private to this file, like the same-named copies in the other library screens of this package.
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
 * No tint is given, so the icon takes the FloatingActionButton's white content color.
 */
private val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Zum Anfang",
        modifier = Modifier.size(28.dp)
    )
}

/**
 * katId selects the rows, picName names the header image and is forwarded when navigating, and
 * libDesc is the caption at the header's bottom.
 */
@Composable
fun KategorieScreen(
    navController: NavController,
    katId: Int,
    picName: String,
    libDesc: String,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current
    // Remembered so that one DatabaseManager serves every recomposition of this screen.
    val manager = remember { DatabaseManager(context) }
    // Starts empty, so the list shows no rows until the load below finishes. A category with no
    // sessions stays that way.
    val katList = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    // Looked up from the lowercased name on every recomposition, so picName values Natur and natur
    // resolve to the same drawable.
    val drawableIdByName = getDrawableIdByName(picName.lowercase())

    // Keyed on Unit, so the rows are read once when the screen enters composition.
    LaunchedEffect(Unit) {
        katList.value = manager.getLibSessions(katId)
    }

    // Layout Konstanten
    val scope = rememberCoroutineScope()
    // A 340dp header and the 350dp top padding derived from it keep the first row 10dp below the
    // header.
    val headerHeight = 340.dp
    val initialPadding = headerHeight + 10.dp
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()

    // FAB sichtbar ab 150px Scroll, ausgeblendet unter 50px
    val fabVisible = remember { mutableStateOf(false) }
    // Traced: scrolling down to 120 px keeps the button hidden, passing 150 shows it, scrolling
    // back to 80 keeps it shown, and only below 50 does it hide again. Each branch also checks the
    // current value, so the state is written only on a change.
    LaunchedEffect(listState) {
        // The offset is in pixels from the top of the list. The gap
        // between 150 and 50 keeps the button from flickering when the offset hovers near a single
        // threshold.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset ->
                if (offset > 150 && !fabVisible.value) fabVisible.value = true
                else if (offset < 50 && fabVisible.value) fabVisible.value = false
            }
    }

    // Header-Animation
    val headerScroll by remember {
        // derivedStateOf exposes the offset as a Float state that the alpha calculation below
        // reads.
        derivedStateOf { listState.scrolledOffset.toFloat() }
    }
    // The header is fully visible at 1 px or less and gone at 50 px or more, linear in between, so
    // an offset of 25.5 gives 1 - 24.5 / 49 = 0.5.
    val headerAlphaTarget = when {
        headerScroll <= 1f -> 1f
        headerScroll >= 50f -> 0f
        else -> 1f - ((headerScroll - 1f) / (50f - 1f))
    }.coerceIn(0f, 1f)

    // Eases each new target in over 150 ms, so the header fades instead of jumping.
    val headerAlpha by animateFloatAsState(
        targetValue = headerAlphaTarget,
        animationSpec = tween(durationMillis = 150),
        label = "libr_header_alpha"
    )

    // Layout Root
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

        // Liste
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = initialPadding, bottom = 50.dp)
        ) {
            // Each row becomes one card, and the index is not used. The click handler reads
            // SESSIONID and HEAD with hard casts, so a row missing either key, or holding another
            // type, throws on click. The card itself falls back to empty text.
            itemsIndexed(katList.value) { index, libr ->
                KategorieItems(libr = libr) {
                    val sessionId = libr["SESSIONID"] as Int
                    val head = libr["HEAD"] as String
                    // picName is forwarded as given, not lowercased, together with the session id,
                    // its headline and the shared AudioViewModel.
                    navController.navigate(Screen.Bibliothek.pass(sessionId, picName, head,audioViewModel))
                }
            }
        }

        // The header is one layer faded by headerAlpha, with its children stacked inside it from
        // the top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // 1) BG mit Rand
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                    .height(headerHeight - 140.dp)
                    .offset(x = 0.dp, y = 140.dp)
                    .background(Color.Transparent)
                    .border(0.5.dp, rahm, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The framed box holding this image is shifted 140dp down and is 340 - 140 = 200dp
                // tall, so it ends at the header's bottom. Crop fills it with the drawable
                // resolved from picName.
                Image(
                    painter = painterResource(id = drawableIdByName),
                    contentDescription = "Header Hintergrund",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 0.dp)
                        .border(BorderStroke(0.dp, Color.Transparent), RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            // 2) Row mit Logo links und Back-Icon rechts
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 30.dp, end = 0.dp, bottom =0.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 140 × 41dp box clipped with CircleShape, which rounds the logo's short ends.
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(140.dp, 41.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // Leaves the screen through navigateUp.
                IconButton(
                    onClick = { navController.navigateUp() },
                    modifier = Modifier.size(48.dp)
                ) {
                    backIcon()
                }
            }

            // Placed 95dp from the top, between the logo row at 30dp and the image, which starts
            // at 140dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 95.dp, end = 0.dp, bottom =0.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "Bibliothek", color = gold, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
            }
            // 3) Text am unteren Rand
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 3.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // libDesc is shown as given, centered, 3dp above the header's bottom edge.
                Text(
                    text = libDesc,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        }

        // FAB nur wenn sichtbar
        if (fabVisible.value) {
            // Nach oben
            FloatingActionButton(
                onClick = { scope.launch { listState.scrollToItem(0) } },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 80.dp)
                    .size(56.dp),
                containerColor = Color.Transparent,
                contentColor = Color.White
            ) {
                // The button's click uses scrollToItem, which jumps to index 0 at once instead of
                // animating.
                scrollToTopIcon()


            }
        }
    }
}

/**
 * One session card: HEAD in gold above DESC in dimmed white. Both use safe casts, so a missing key
 * or a non-String value shows as empty text instead of failing. The whole card, inside its outer
 * padding, is the click target for onClick.
 */
@Composable
fun KategorieItems(
    libr: Map<String, Any>,
    onClick: () -> Unit
) {
    val head = libr["HEAD"] as? String ?: ""
    val desc = libr["DESC"] as? String ?: ""
    val TextColor = Color.White

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 4.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = schwarz1
        ),
        border = BorderStroke(0.1.dp, rahm)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Linke Spalte: Headline & Beschreibung
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = head,
                    color = gold,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = desc,
                    color = TextColor.copy(alpha = 0.85f), // etwas reduzierte Deckkraft für die Description
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = OpenSans
                )
            }
        }
    }
}

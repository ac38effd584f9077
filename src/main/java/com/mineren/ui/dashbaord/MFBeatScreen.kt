/*
 * Shows a list of beats loaded from the local database, under an image header that lies over the
 * list and fades out as the list scrolls. SolfegioScreen loads the list once on an IO thread and
 * shows a spinner until the data arrives. It then draws each entry through SolfegioItemCard. The
 * list's top padding equals the header height, so entries start below the header and slide under
 * it when scrolled; the header's alpha is computed from the scroll offset and animated. Tapping a
 * card navigates to the player route with that entry's zero-based list position.
 */
package com.mineren.ui.dashbaord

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.dashboard.BeatItem
import com.mineren.ui.dashboard.toBeatItem
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps its own loading flag and list in remember, so entering composition again reloads from the
 * database; the NavController serves both the card taps and the back button.
 */
@Composable
fun SolfegioScreen(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager across recompositions instead of building a new one on
    // every pass.
    val dbManager = remember { DatabaseManager(context) }
    val listState = rememberLazyListState()

    // Starts empty and is replaced as a whole once loading finishes; itemsIndexed reads it, so the
    // replacement recomposes the list.
    var beatList by remember { mutableStateOf<List<BeatItem>>(emptyList()) }
    // True until the load sets it false; while true, only the spinner and the header are drawn.
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on Unit, the effect runs once per entry into composition and is cancelled if the
    // screen leaves composition before the query returns.
    LaunchedEffect(Unit) {
        // Lädt die Solfeggio-Frequenzen (2, 3, 4)
        withContext(Dispatchers.IO) {
            val loadedBeats = dbManager.getBeat("(2, 3, 4)").map { it.toBeatItem() }

            // Both state writes happen together on the main thread, so the spinner is swapped for
            // the filled list in one step rather than an empty list showing first.
            withContext(Dispatchers.Main) {
                beatList = loadedBeats
                isLoading = false
            }
        }
    }

    // Used for both the header box and the list's top content padding; the two must stay equal so
    // the first card starts right below the header.
    val headerExpandedHeight = 280.dp
    // The pixel offset from the top of the list; past the first item it stays above the fade.
    // derivedStateOf makes this screen recompose only when that value changes.
    val scrollDp by remember { derivedStateOf { listState.scrolledOffset.toFloat() } }

    // Linear fade over offsets 1 to 80: at 1 or less the header is fully opaque, and at 80 or more
    // it is invisible. For example, offset 40 gives 1 - 39/79 ≈ 0.51. The coerceIn is only a
    // guard, since every branch already lies in 0..1.
    val targetHeaderAlpha = when {
        scrollDp <= 1f -> 1f
        scrollDp >= 80f -> 0f
        else -> 1f - ((scrollDp - 1f) / 79f)
    }.coerceIn(0f, 1f)
    // The 150 ms tween smooths jumps in the target between frames.
    val headerAlpha by animateFloatAsState(
        targetValue = targetHeaderAlpha,
        animationSpec = tween(durationMillis = 150),
        label = "header_alpha"
    )

    // The header is drawn after the list, so it sits on top of the list's first 280 dp.
    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = gold)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = 10.dp, top = headerExpandedHeight, end = 10.dp, bottom = 32.dp)
            ) {
                // index is zero-based; navigation passes it unchanged, while the card receives
                // index + 1.
                itemsIndexed(beatList) { index, beat ->
                    SolfegioItemCard(
                        item = beat,
                        index = index + 1,
                        onClick = {
                            navController.navigate(Screen.SolfegioPlayer.pass(index))
                        }
                    )
                    // The spacer is inside each item, so a 10 dp gap also follows the last card,
                    // on top of the 32 dp bottom padding.
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }

        // Header, blendet beim Scrollen aus
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerExpandedHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            val safeSolResId = try { R.drawable.sol } catch (e: Exception) { android.R.drawable.ic_menu_gallery }
            // Top padding of 80 dp pushes the image below the logo row, and Crop fills the
            // remaining area without distortion.
            Image(
                painter = painterResource(id = safeSolResId),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(headerExpandedHeight).padding(top = 80.dp),
                contentScale = ContentScale.Crop
            )
            // A gradient from transparent to 70% black over the image darkens the lower part,
            // where the title column sits.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)))))

            // statusBarsPadding keeps the logo and back button clear of the system status bar.
            Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(id = R.drawable.mfixxlogo), contentDescription = "Logo", modifier = Modifier.size(width = 120.dp, height = 36.dp).clip(CircleShape), contentScale = ContentScale.Fit)
                // navigateUp returns to the previous destination in the back stack.
                IconButton(onClick = { navController.navigateUp() }, modifier = Modifier.size(44.dp)) {
                    Icon(Icons.Default.ArrowBack, "Back", tint = Color.White)
                }
            }
            // Anchored to the header's bottom edge, 20 dp up, and fades with the rest of the
            // header.
            Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = 20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("SOLFEGGIO-FREQUENZEN", color = Color.White.copy(alpha = 0.8f), fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = OpenSans, letterSpacing = 2.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                // A 60 dp by 1.5 dp line drawn under the title.
                Box(Modifier.width(60.dp).height(1.5.dp).background(Color.White.copy(alpha = 0.7f)))
            }
        }
    }
}

/**
 * Draws one entry as a full-width card; the whole card surface, not just the play circle, triggers
 * onClick.
 */
@Composable
fun SolfegioItemCard(item: BeatItem, index: Int, onClick: () -> Unit) {
    val solfeggioBorderColor = rahm.copy(alpha = 0.5f)

    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        border = BorderStroke(0.3.dp, solfeggioBorderColor)
    ) {
        // weight(1f) on the title gives it all the width left after the 48 dp circle and 16 dp
        // spacer, so long titles wrap inside the card.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 20.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(48.dp).border(1.5.dp, rahm.copy(alpha = 0.6f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(painterResource(android.R.drawable.ic_media_play), "Abspielen", modifier = Modifier.size(24.dp), tint = gold.copy(alpha = 0.7f))
            }
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = item.titel,
                modifier = Modifier.weight(1f),
                color = gold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans
            )
        }
    }
}

/*
 * Shows the first-aid list. SOSScreen reads the rows once through DatabaseManager and lays them
 * out in a LazyColumn beneath a fixed title bar with a close button; a scroll-to-top button
 * appears while fabVisible is true. Each list index is drawn by invoking one SosItemContent, which
 * is built from the rows, the NavController, the database helper and the toast state. Any code
 * holding toastMessage shows a message by writing text into it, and a LaunchedEffect turns that
 * into a Toast and clears it. SwipeableSOSItem draws one card that a left drag slides over a
 * hidden favourites button.
 */
package com.mineren.ui.sos

import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Screen.SOS: the first-aid talks (working rows of SID 100); play opens the player, a swipe to the
// left shows the button that adds the talk to the favourites.
@Composable
fun SOSScreen(navController: NavController) {
    val context = LocalContext.current
    // Kept by remember, so recompositions reuse one helper instead of building a new one.
    val dbHelper = remember { DatabaseManager(context) }
    // With no keys, the query runs only on first composition, so rows changed later appear only
    // after the screen re-enters composition.
    val items = remember { dbHelper.getFirstAid() }
    // The empty string means no message is pending.
    val toastMessage = remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val fabVisible = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The effect restarts whenever the text changes. Clearing it afterwards lets the same text be
    // shown again, since writing an unchanged value would not restart the effect.
    LaunchedEffect(toastMessage.value) {
        if (toastMessage.value.isNotEmpty()) {
            Toast.makeText(context, toastMessage.value, Toast.LENGTH_SHORT).show()
            toastMessage.value = ""
        }
    }
    // listState is remembered, so this collection starts once and lasts as long as the screen.
    // Each new scroll offset goes to the collector that holds fabVisible.
    LaunchedEffect(listState) {
        snapshotFlow { listState.scrolledOffset }.collect(FabVisibilityCollector<Int>(fabVisible))
    }

    // Children stack in order, so the title row and the button are drawn over the list.
    Box(Modifier.fillMaxSize().background(schwarz1)) {
        val itemContent = SosItemContent(items, navController, dbHelper, toastMessage)
        // The 110 dp top padding keeps the unscrolled first row below the title row, which starts
        // 40 dp down.
        LazyColumn(state = listState, contentPadding = PaddingValues(top = 110.dp, bottom = 50.dp)) {
            items(items.size) { i -> with(itemContent) { invoke(i) } }
        }
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 40.dp, end = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Erste Hilfe", color = gold, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
            IconButton(onClick = { navController.navigateUp() }) {
                Icon(painterResource(R.drawable.xmark_circle), "Schließen", Modifier.size(30.dp), gold)
            }
        }
        // fabVisible starts false, so the button stays hidden until the collector sets it.
        if (fabVisible.value) {
            // The launched work belongs to the composition's scope and is cancelled if the screen
            // leaves composition.
            FloatingActionButton(
                onClick = { scope.launch { scrollToTop(listState) } },
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 80.dp),
                containerColor = schwarz2,
                contentColor = gold
            ) { Icon(Icons.Default.KeyboardArrowUp, "Nach oben") }
        }
    }
}

/** One first-aid talk: title, text and length with a play button; swiped left it shows "Favoriten". */
@Composable
fun SwipeableSOSItem(setting: Map<String, Any>, onPlay: () -> Unit, onFavorite: () -> Unit) {
    val buttonWidth = 96.dp
    // The button width is also the drag limit in pixels: at density 2, 96 dp gives 192 px, so the
    // card moves between -192 and 0.
    val buttonWidthPx = with(LocalDensity.current) { buttonWidth.toPx() }
    // Horizontal card offset in pixels: 0 is closed, and negative values uncover the button.
    val offsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        // matchParentSize gives this layer the card's exact size, and CenterEnd places the button
        // under the card's right end, where a left slide uncovers it.
        Box(Modifier.matchParentSize().background(schwarz2, RoundedCornerShape(10.dp)), contentAlignment = Alignment.CenterEnd) {
            // onFavorite runs first, then the card's offset is animated in a new coroutine.
            IconButton(
                onClick = { onFavorite(); scope.launch { animateOffsetToZero(offsetX) } },
                modifier = Modifier.width(buttonWidth)
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Favorite, null, tint = gold)
                    Text("Favoriten", color = gold, fontSize = 11.sp, fontFamily = OpenSans)
                }
            }
        }
        // Drawn after the button layer, the card covers the button until dragged. Each drag delta
        // is added to the current offset and clamped to [-buttonWidthPx, 0]. With a 192 px limit,
        // a value of -150 and a delta of -80 give -192, and right drags stop at 0. Each delta
        // launches its own coroutine, and when the drag stops settleSwipe receives the offset and
        // the limit.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .draggable(
                    orientation = Orientation.Horizontal,
                    state = rememberDraggableState { delta ->
                        scope.launch { snapOffset(offsetX, (offsetX.value + delta).coerceIn(-buttonWidthPx, 0f)) }
                    },
                    onDragStopped = { settleSwipe(offsetX, buttonWidthPx) }
                ),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = schwarz1),
            border = androidx.compose.foundation.BorderStroke(0.5.dp, rahm)
        ) {
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Each row must hold String values under LABEL1, LABEL2 and LABEL3; a missing
                    // key or any other type makes the cast throw.
                    Text(setting["LABEL1"] as String, color = Color.White, fontSize = 15.sp, fontFamily = OpenSans)
                    Text(setting["LABEL2"] as String, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, fontFamily = OpenSans)
                    Text(setting["LABEL3"] as String, color = gold, fontSize = 13.sp, fontFamily = OpenSans)
                }
                IconButton(onClick = onPlay) { Icon(Icons.Default.PlayArrow, "Abspielen", tint = gold) }
            }
        }
    }
}

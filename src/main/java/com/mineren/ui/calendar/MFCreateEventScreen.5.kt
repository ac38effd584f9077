package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.schwarz2

@Composable
fun DrumColumn(
    items: List<Int>,
    selectedIndex: Int,
    format: (Int) -> String,
    onSelected: (Int) -> Unit,
) {
    // Wheel-Picker: nach dem Scrollen auf das nächstliegende Item einrasten und den Index melden.
    val itemHeightDp = 44f
    // A negative selectedIndex starts the list at the top instead of failing.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = selectedIndex.coerceAtLeast(0)
    )
    // Merkt sich, ob der Nutzer selbst gescrollt hat; nur dann wird eingerastet.
    var userScrolled by remember { mutableStateOf(false) }
    val isScrolling = listState.isScrollInProgress
    // Auto-Snap: Scroll beendet → auf den naheliegenden Wert snappen.
    LaunchedEffect(isScrolling) {
        // Reads the live scroll state instead of the effect key; the effect restarts each time
        // scrolling starts or stops.
        if (listState.isScrollInProgress) {
            userScrolled = true
        } else {
            // Nur snappen wenn Nutzer aktiv gescrollt hat (nicht bei Programm-Updates)
            if (!userScrolled) return@LaunchedEffect
            val firstVisible = listState.firstVisibleItemIndex
            val offset = listState.firstVisibleItemScrollOffset
            // Worked example: rows are 44 high, so an offset above 22 selects the next item and 22
            // or less keeps the first visible one.
            val targetIndex = if (offset > (itemHeightDp * 0.5f).toInt()) firstVisible + 1 else firstVisible
            // With an empty items list the range 0..-1 is empty and coerceIn throws, so at least
            // one item is required once the user has scrolled.
            val clamped = targetIndex.coerceIn(0, items.size - 1)
            if (clamped != selectedIndex) onSelected(clamped)
            listState.animateScrollToItem(clamped)
        }
    }
    // Von außen geänderter Index → Liste dorthin scrollen
    LaunchedEffect(selectedIndex) {
        val currentFirst = listState.firstVisibleItemIndex
        if (currentFirst != selectedIndex) {
            listState.animateScrollToItem(selectedIndex)
        }
    }

    Box(
        modifier = Modifier
            .width(64.dp)
            .height((itemHeightDp * 5).dp),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Platzhalter oben und unten, damit erstes und letztes Item in die Mitte scrollen können
            val topPad = itemHeightDp.dp.times(2f)
            val botPad = itemHeightDp.dp.times(2f)
            // Two rows of padding (88 dp) on each side.
            item { Box(modifier = Modifier.height(topPad)) }
            items.forEachIndexed { idx, value ->
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(itemHeightDp.dp)
                            .clickable { onSelected(idx) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text      = format(value),
                            fontSize  = 17.sp,
                            color     = if (idx == selectedIndex) Color.White else Color.White.copy(alpha = 0.35f),
                        )
                    }
                }
            }
            item { Box(modifier = Modifier.height(botPad)) }
        }
        // Fade oben + unten
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((itemHeightDp * 2).dp)
                .align(Alignment.TopCenter)
                .background(Brush.verticalGradient(listOf(schwarz2, Color.Transparent))),
        )
        // Each fade covers two rows, leaving only the middle row at full brightness.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((itemHeightDp * 2).dp)
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, schwarz2))),
        )
    }

}

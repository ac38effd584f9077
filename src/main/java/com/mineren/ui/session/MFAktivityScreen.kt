/*
 * Shows an activity report: report entries are loaded once from the database on a background
 * thread, a spinner shows until loading ends, and then a list shows one entry per row under a 280
 * dp header that sits on top of the list. The list's scroll offset drives two things. The header
 * fades out between offsets 1 and 50, and a scroll-to-top button appears whenever the offset is
 * above zero. BerichtCard draws one entry: its title, its play count, one row per play and a total
 * length. formatZeit and formatDatum turn raw seconds and date and time strings into the text
 * those rows show.
 */
package com.mineren.ui.session

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ─── Screen ───────────────────────────────────────────────────────────────────

@Composable
fun AktivitaetsberichtScreen(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current
    // Remembered so that recompositions reuse one DatabaseManager instead of building a new one on
    // every pass.
    val dbHelper = remember { DatabaseManager(context) }
    val scope = rememberCoroutineScope()

    // Kept as a MutableState object rather than a delegate, so that loadAktivitaetsbericht can
    // write the list directly; the delegate on the next line only reads it for the UI.
    val eintraegeState = remember { mutableStateOf<List<BerichtEintrag>>(emptyList()) }
    val eintraege by eintraegeState
    var isLoading by remember { mutableStateOf(true) }
    // Only passed on to the loader here; this screen never reads it.
    val sessionIdState = remember { mutableStateOf(0) }
    val piciState = remember { mutableStateOf(0) }
    val pici by piciState

    // Daten laden
    LaunchedEffect(Unit) {
        // The load runs on the IO dispatcher. isLoading is cleared only after withContext returns,
        // back in the effect's own context, so the list is never shown half-filled.
        withContext(Dispatchers.IO) {
            loadAktivitaetsbericht(dbHelper, sessionIdState, piciState, eintraegeState)
        }
        isLoading = false
    }

    val listState = rememberLazyListState()

    // Starts hidden, so the button stays off until the first offset above zero arrives.
    var fabVisible by remember { mutableStateOf(false) }

    // Sichtbarkeit des Scroll-Buttons an den Scrolloffset koppeln
    LaunchedEffect(listState) {
        // The offset is measured from the top of the list, for this flow and the header alpha.
        snapshotFlow { listState.scrolledOffset }.collect { scrollOff ->
            val show = scrollOff > 0
            // Writes only on a real change, so a stream of scroll offsets does not rewrite the
            // same value again and again.
            if (fabVisible != show) fabVisible = show
        }
    }

    // derivedStateOf makes readers of this value recompose only when the converted offset changes,
    // not on every read of the list state.
    val listScrollOffvalue by remember { derivedStateOf { listState.scrolledOffset.toFloat() } }

// Header-Alpha aus dem Scrolloffset
    val minScroll = 1f
    // The fade window: at an offset of 1 or less the header is fully opaque, and at 50 or more it
    // is fully transparent.
    val maxScroll = 50f
    val minAlpha = 0f
    val maxAlpha = 1f

    // The target falls linearly across the window. For an offset of 25.5 the fraction is 24.5 / 49
    // = 0.5, so the alpha is 1 - 0.5 = 0.5. tween(150) eases each change over 150 ms instead of
    // jumping.
    val headerAlpha by animateFloatAsState(
        targetValue = when {
            listScrollOffvalue <= minScroll -> maxAlpha
            listScrollOffvalue >= maxScroll -> minAlpha
            else -> {
                val fraction = (listScrollOffvalue - minScroll) / (maxScroll - minScroll)
                maxAlpha - (fraction * (maxAlpha - minAlpha))
            }
        }.coerceIn(0f, 1f),
        animationSpec = tween(150),
        label = "bericht_header_alpha"
    )

    // Used both for the header box and for the list's top padding. The first row starts just below
    // the header, so both must stay the same value.
    val headerHeight = 280.dp

    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {

        // The header is drawn after this branch in the same Box, so it also stays on top of the
        // spinner while loading.
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = gold
                )
            }
        } else {
            // The bottom padding of 80 dp matches the button's bottom padding, so the last row can
            // scroll clear of the button.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = headerHeight,
                    end = 0.dp,
                    bottom = 80.dp
                )
            ) {
                // With no entries only the empty item is added; the items call below then adds
                // zero rows.
                if (eintraege.isEmpty()) {
                    item(content = activityEmptyItem)
                }
                // A card opens its track in the player.
                val itemContent = BerichtItemContent(eintraege, dbHelper, navController)
                // Each index is drawn by itemContent, which is built from the current list,
                // dbHelper and navController on every pass through this list scope.
                items(eintraege.size) { i -> with(itemContent) { invoke(i) } }
            }
        }

        // Header animiert
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            // Hintergrundbild
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight - 80.dp)
                    .offset(y=80.dp)
                    .background(Color.Transparent)
            ) {
                // The header picture is shown only when pici is positive. Otherwise a plain
                // schwarz2 block fills the same area.
                if (pici > 0) {
                    // Crop fills the 200 dp area, which is the header height minus 80 and is
                    // shifted 80 dp down, and cuts off any overflow rather than letting the
                    // picture shrink to fit.
                    Image(
                        painter = painterResource(R.drawable.auswert),
                        contentDescription = "Header Hintergrund",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(schwarz2)
                    )
                }
            }

            // Logo + Home oben
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 30.dp, end = 10.dp, bottom = 0.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // CircleShape on a 140 by 41 box gives a pill outline, with both short ends
                // rounded into half circles.
                Image(
                    painter = painterResource(R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(width = 140.dp, height = 41.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Fit
                )

                // navigateUp leaves this screen the same way as the system back action does, going
                // to the previous destination.
                IconButton(
                    onClick = { navController.navigateUp() },
                    modifier = Modifier.size(48.dp)
                ) { activityBackIcon() }
            }

            // Titel unten
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The explicit color, size, weight and font override the matching parts of the
                // headlineMedium style; only its other attributes still apply.
                Text(
                    text = "Aktivitätsbericht",
                    modifier = Modifier,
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
                        .background(
                            color = Color.White.copy(
                                alpha = 0.85f
                            )
                        )
                )
            }
        }

        // Button zum Zurückscrollen
        if (fabVisible) {
            // Scrolling back to item 0 brings the offset back to zero, which in turn hides this
            // button and fades the header back in through the flow and the derived state above.
            FloatingActionButton(
                onClick = { scope.launch { listState.animateScrollToItem(0) } },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 80.dp)
                    .size(56.dp),
                containerColor = Color.Transparent,
                contentColor = Color.White
            ) { activityTopIcon() }
        }
    }
}

// ─── Card ─────────────────────────────────────────────────────────────────────

@Composable
fun BerichtCard(eintrag: BerichtEintrag, onClick: () -> Unit) {
    // clickable comes after the padding, so only the area inside the 5 by 4 dp margin reacts to
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 4.dp).clickable { onClick() },
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
    ) {
        // A table is shown for every entry, with one row per play followed by a total row.
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {

            // Titel
            Text(
                text = eintrag.titel,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans
            )

            Spacer(modifier = Modifier.height(2.dp))

            // X-mal gehört
            Text(
                text = "${eintrag.anzahl}x abgespielt",
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontFamily = OpenSans
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Tabellenzeilen
            for (zeile in eintrag.eintraege) {
                // The weights 1.8, 0.8 and 0.8 split the width 1.8/3.4 to the date, which is about
                // 53 percent, and about 23.5 percent to each length column. Both length columns
                // are right-aligned.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // A done value of exactly 1 marks the row gold; any other value, including 2
                    // or a negative one, shows the dimmed white.
                    Text(
                        text = zeile.datum,
                        modifier = Modifier.weight(1.8f),
                        color = if (zeile.done == 1) gold.copy(alpha = 0.8f) else Color.White.copy(
                            alpha = 0.5f
                        ),
                        fontSize = 13.sp,
                        fontFamily = OpenSans
                    )
                    Text(
                        text = zeile.lang,
                        modifier = Modifier.weight(0.8f),
                        color = if (zeile.done == 1) gold.copy(alpha = 0.8f) else Color.White.copy(
                            alpha = 0.5f
                        ),
                        fontSize = 13.sp,
                        fontFamily = OpenSans,
                        textAlign = TextAlign.End
                    )
                    Text(
                        text = zeile.actLang,
                        modifier = Modifier.weight(0.8f),
                        color = if (zeile.done == 1) gold.copy(alpha = 0.8f) else Color.White.copy(
                            alpha = 0.5f
                        ),
                        fontSize = 13.sp,
                        fontFamily = OpenSans,
                        textAlign = TextAlign.End
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Gesamtzeit
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Spiellänge gesamt",
                    color = gold.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = OpenSans
                )
                // gesLang is taken as a ready string, so this row does no summing of its own.
                Text(
                    text = eintrag.gesLang,
                    color = gold.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = OpenSans
                )
            }
        }
    }
}

// ─── Hilfsfunktionen ──────────────────────────────────────────────────────────

fun formatZeit(sekunden: Double): String {
    // Each part truncates the seconds to a whole number first, so fractions are dropped. For
    // 3725.9 this gives 3725, which is 1 hour and 2 minutes; the 5 seconds are left out of the
    // hour form. NaN truncates to 0.
    val stunden = sekunden.toLong() / 3600
    val min = (sekunden.toLong() % 3600) / 60
    val sec = sekunden.toLong() % 60
    // Only the two largest non-zero units are shown. For example, 125 gives "2 Min 5 Sek" and 45
    // gives "45 Sek".
    return when {
        stunden > 0 -> "$stunden h $min Min"
        min > 0 -> "$min Min $sec Sek"
        else -> "$sec Sek"
    }
}

/**
 * Turns a date made of three hyphen-separated parts (year, month, day) into
 * day.month.two-digit-year, then a space and the time unchanged.
 */
fun formatDatum(datum: String, uhrzeit: String): String {
    return try {
        val teile = datum.split("-")
        // Only a split into exactly three parts is rearranged; any other shape is returned as the
        // date and the time joined by a space. takeLast keeps the whole year part when it has
        // fewer than two characters.
        if (teile.size == 3) "${teile[2]}.${teile[1]}.${teile[0].takeLast(2)} $uhrzeit"
        else "$datum $uhrzeit"
    } catch (e: Exception) {
        "$datum $uhrzeit"
    }
}

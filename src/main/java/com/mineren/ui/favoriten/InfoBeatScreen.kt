/*
 * Renders a screen explaining binaural beats and brainwave frequency bands, with a header overlaid
 * on top that fades out as the user scrolls. A single LazyListState drives everything: its
 * first-item scroll offset feeds derived state that sets the header's alpha and decides when a
 * back-to-top button appears. The list holds one card item, so that offset reflects all of the
 * scrolling. When the screen leaves composition, it writes 1 through DatabaseManager.updateB8 and
 * sets audioViewModel.b8 to 1. The header's close button navigates up.
 */
package com.mineren.ui.favoriten

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import kotlinx.coroutines.launch

@Composable
fun RelaxenScreen(navController: NavController, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager for as long as the screen stays composed, instead of
    // building a new one on every recomposition.
    val databaseManager = remember { DatabaseManager(context) }
    // This scope is tied to the composition, so a scroll launched from the button is cancelled if
    // the screen is disposed mid-scroll.
    val scope = rememberCoroutineScope()

    // The two thresholds are in pixels of list scroll offset and bound the header fade.
    // headerHeight sizes the overlaid header and also pads the list top, so content starts below
    // the header at rest.
    val scrollThreshold = 1f; val maxScroll = 50f; val headerHeight = 200.dp
    val listState = rememberLazyListState()
    // With a Unit key, the effect is set up once per entry into composition. onDispose runs when
    // the screen leaves, including after the close button's navigateUp. It updates the database
    // first, then the view model.
    DisposableEffect(Unit) { onDispose { databaseManager.updateB8(1); audioViewModel.b8 = 1 } }

    // firstVisibleItemScrollOffset counts pixels within the first visible item only. That works
    // here because the list has exactly one item, so the value keeps growing for the whole scroll.
    val scrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset.toFloat() } }
    // Linear fade between the two thresholds. For example, an offset of 25.5 gives 1 - (24.5 / 49)
    // = 0.5. An offset of 1 or less stays fully opaque, and 50 or more is fully transparent.
    // coerceIn clamps any rounding outside 0..1.
    val headerAlphaValue = when { scrollOffset <= scrollThreshold -> 1f; scrollOffset >= maxScroll -> 0f; else -> 1f - ((scrollOffset - scrollThreshold) / (maxScroll - scrollThreshold)) }.coerceIn(0f, 1f)
    // The 150 ms tween smooths the jumps in alpha that occur when the offset changes in large
    // steps, such as during a fling.
    val animatedAlpha by animateFloatAsState(targetValue = headerAlphaValue, animationSpec = tween(durationMillis = 150), label = "relaxen_header_alpha")
    // 160 px is well past the 50 px fade end, so the button only appears once the header has fully
    // faded.
    val showScrollButton by remember { derivedStateOf { scrollOffset > 160f } }

    // This list is not remembered, so it is rebuilt on every recomposition. Each entry becomes one
    // table row below, and its effect list is stacked as separate lines in the last column.
    val brainwaves = listOf(
        BrainwaveRow("Delta", "0.5–4 Hz", listOf("Tiefer Schlaf", "Heilung", "Regeneration")),
        BrainwaveRow("Theta", "4–8 Hz", listOf("Tiefenentspannung", "Meditation", "Kreativität")),
        BrainwaveRow("Alpha", "8–13 Hz", listOf("Wach entspannt", "Lernen, Flow")),
        BrainwaveRow("Beta", "13–30 Hz", listOf("Wach, aktiv", "konzentriert")),
        BrainwaveRow("Gamma", "30–100 Hz", listOf("Höhere geistige", "Prozesse", "Fokus"))
    )

    // Children draw in declaration order: the list at the bottom, the header over it, and the
    // scroll button on top.
    Box(modifier = Modifier.fillMaxSize().background(schwarz1), contentAlignment = Alignment.TopStart) {

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 10.dp, top = headerHeight + 15.dp, end = 10.dp, bottom = 80.dp)
        ) {
            // The whole card is a single lazy item. It is never recycled partially, and all
            // scrolling happens inside this one item's offset.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = schwarz2),
                    border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.4f))
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {

                        Text(
                            text = "Frequenzmusik und Binaurale Beats zum Relaxen",
                            color = gold, fontSize = 17.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = OpenSans
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = "Binaurale Beats entfalten ihre Kraft nur mit guten Kopfhörern.\n👉 Binaurale Beats sind akustische Täuschungen, die dein Gehirn selbst erzeugt.",
                            color = Color.White.copy(alpha = 0.9f),
                            fontStyle = FontStyle.Italic, fontSize = 16.sp,
                            fontFamily = OpenSans
                        )

                        Spacer(Modifier.height(16.dp))

                        Text(text = "So funktioniert's:",
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans)
                        Spacer(Modifier.height(8.dp))
                        // An annotated string lets the explanation and the bold closing warning
                        // share one Text while using different span styles.
                        Text(text = buildAnnotatedString {
                            withStyle(SpanStyle(color = Color.White.copy(alpha = 0.8f), fontSize = 16.sp, fontStyle = FontStyle.Italic)) {
                                append("Du spielst auf dem linken Ohr einen Ton mit einer bestimmten Frequenz, sagen wir 400 Hz. Gleichzeitig spielst du auf dem rechten Ohr einen Ton mit einer leicht anderen Frequenz, z.B. 408 Hz.\n")
                                append("Dein Gehirn nimmt nicht 2 Töne wahr, sondern erzeugt im Kopf einen dritten scheinbaren Ton — in diesem Fall 8 Hz → das ist die Differenz zwischen den beiden Tönen (408 - 400 = 8 Hz).\n\n")
                                append("Dieser \"Beat\" (Schwebung) existiert nur im Gehirn → du hörst ihn nicht auf dem Lautsprecher, sondern er entsteht nur, wenn du Kopfhörer benutzt.\n")
                            }
                            withStyle(SpanStyle(color = Color.White.copy(alpha = 0.8f), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic)) {
                                append("→ Ohne Kopfhörer funktioniert's also nicht!")
                            }
                        }, fontFamily = OpenSans)

                        Spacer(Modifier.height(20.dp))

                        Text(text = "Wofür nutzt man Binaurale Beats?",
                            fontSize = 15.sp,
                            color = Color.White.copy(alpha = 0.8f),
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans)
                        Spacer(Modifier.height(4.dp))
                        Text(text = "Man nutzt sie, um gezielt bestimmte Gehirnwellen-Zustände zu fördern:",
                            color = Color.White.copy(alpha = 0.8f),
                            fontStyle = FontStyle.Italic,
                            fontSize = 16.sp,
                            fontFamily = OpenSans)

                        Spacer(Modifier.height(16.dp))

                        // --- Brainwave-Tabelle ---
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // The header weights 1, 1 and 1.2 must match the weights in the data
                            // rows below, or the columns stop lining up.
                            Text("Gehirnwelle", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), color = gold, fontSize = 13.sp, fontFamily = OpenSans)
                            Text("Bereich (Hz)", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), color = gold, fontSize = 13.sp, fontFamily = OpenSans)
                            Text("Wirkung", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1.2f), color = gold, fontSize = 13.sp, fontFamily = OpenSans)
                        }
                        Spacer(Modifier.height(6.dp))
                        HorizontalDivider(thickness = 0.5.dp, color = rahm.copy(alpha = 0.3f))
                        Spacer(Modifier.height(6.dp))

                        // A divider follows every row, including the last one, before the spacer.
                        brainwaves.forEach { item ->
                            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                Text(item.welle, modifier = Modifier.weight(1f), color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp, fontFamily = OpenSans)
                                Text(item.bereich, modifier = Modifier.weight(1f), color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp, fontFamily = OpenSans)
                                Column(modifier = Modifier.weight(1.2f)) {
                                    // Because the row aligns to Top, its height grows to fit the
                                    // longest column, usually this stacked effect list.
                                    item.wirkung.forEach { Text(it, color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp, fontFamily = OpenSans) }
                                }
                            }
                            HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), thickness = 0.5.dp, color = rahm.copy(alpha = 0.15f))
                        }

                        Spacer(Modifier.height(20.dp))

                        // The heading and body differ only in their spans, so changing the text
                        // means editing the appends and keeping each span's trailing newlines.
                        Text(buildAnnotatedString {
                            withStyle(SpanStyle(color = Color.White.copy(alpha = 0.8f), fontSize = 15.sp, fontWeight = FontWeight.Bold)) {
                                append("Wie klingt das?\n")
                            }
                            withStyle(SpanStyle(color = Color.White.copy(alpha = 0.8f), fontSize = 14.5.sp)) {
                                append("✅ Es klingt meist wie sanft pulsierende, vibrierende Töne im Hintergrund.\n\n")
                                append("✅ In Musik eingebettet kaum bewusst wahrnehmbar, aber dein Gehirn synchronisiert sich langsam mit der Frequenz → das nennt man Brainwave Entrainment.")
                            }
                        }, fontFamily = OpenSans)

                    }
                }
            }
        }

        // --- Header ---
        Box(
            modifier = Modifier.fillMaxWidth().height(headerHeight).alpha(animatedAlpha).align(Alignment.TopCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // The opaque background hides list content scrolling beneath the header while alpha is
            // 1. As animatedAlpha drops, the card shows through.
            Column(modifier = Modifier.fillMaxSize().background(schwarz1), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Spacer(modifier = Modifier.height(51.dp))
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(id = R.drawable.mfixxlogo), contentDescription = "Logo", modifier = Modifier.size(width = 120.dp, height = 36.dp).clip(CircleShape), contentScale = ContentScale.Fit)
                    // navigateUp pops this destination, which disposes the screen and runs the
                    // onDispose writes above.
                    IconButton(onClick = { navController.navigateUp() }, modifier = Modifier.size(44.dp)) {
                        Icon(Icons.Default.Close, contentDescription = "Schließen", tint = gold)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(44.dp).border(1.5.dp, gold, CircleShape), contentAlignment = Alignment.Center) {
                        Text(text = "((·))", color = gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(12.dp))
                    Text("RELAXEN", color = gold, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text("Frequenzmusik", modifier = Modifier.padding(horizontal = 16.dp), color = gold, fontSize = 18.sp, fontWeight = FontWeight.Normal, fontFamily = OpenSans)
            }
        }
        // The button is composed only while showScrollButton is true, so it disappears and
        // reappears instead of fading.
        if (showScrollButton) {
            // scrollToItem is a suspend function, so it is launched in the composition scope. It
            // jumps without animation to item 0 at offset 0. That resets the offset, which
            // restores the header alpha to 1 and hides this button again.
            FloatingActionButton(onClick = { scope.launch { listState.scrollToItem(0) } }, modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 80.dp).size(48.dp), containerColor = Color.Transparent, contentColor = gold) {
                Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Nach oben")
            }
        }
    }
}

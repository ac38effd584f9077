/*
 * Shows a fixed list of question-and-answer pairs as an accordion, under a header that fades out
 * as the list scrolls. FaqScreen owns all the state: selectedIndex decides which single card is
 * open, and the list's scroll position feeds scrollOffset. The header alpha and the visibility of
 * the scroll-to-top button are both derived from that offset. FaqItemCard keeps no state of its
 * own; it draws one pair from its isExpanded flag and reports taps through onClick, so every
 * toggle goes back through FaqScreen. When the screen leaves composition, its dispose step runs
 * cleanup against the database manager it created and the audio view model it received.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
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
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.launch

/**
 * Jumps to the first item without animation, unlike the button below, which animates the scroll.
 * Because it is suspend, it must be called from a coroutine.
 */
private suspend fun scrollListToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}

/**
 * The header is laid over the list instead of above it, so the list scrolls beneath it, and the
 * list's top padding reserves the header's space.
 */
@Composable
fun FaqScreen(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context          = LocalContext.current
    // Remembered, so one manager lives for the whole time the screen is shown; the dispose step
    // closes it.
    val databaseManager  = remember { DatabaseManager(context) }
    val coroutineScope   = rememberCoroutineScope()

    // Built anew on each recomposition. Each entry is a question and its answer, and an entry's
    // position in this list is the index that selectedIndex refers to.
    val faqList = listOf(
        FaqSection(
            "Wie funktioniert mineRen eigentlich genau?",
            "Statt klassischem Coaching bekommst du speziell entwickelte Audios mit gezielten Sprachmustern, die direkt auf dein Unterbewusstsein wirken. Du musst nichts tun, nichts verstehen, nichts analysieren. Du hörst einfach zu – und veränderst dich innerlich, weil die Wirkung dort stattfindet, wo Veränderung wirklich beginnt: in deinen emotionalen Reaktionsmustern."
        ),
        FaqSection(
            "Wie oft muss ich die Selftalks anhören, damit sie wirken?",
            "Veränderung braucht Wiederholung – wie beim Zähneputzen für den Kopf. Hör dir die Audios idealerweise täglich 20-30 Minuten bewusst an und nutze alle Möglichkeiten, und höre dir die Talks (mit z.B. einem Ohrhörer) passiv an, wann immer möglich – am besten über mehrere Wochen. Schon nach kurzer Zeit wirst du spüren, wie dein Denken klarer, dein Fühlen stabiler und dein Handeln fokussierter wird."
        ),
        FaqSection(
            "Ist das Hypnose? Muss ich dafür „offen\" sein?",
            "Nein, das ist keine Hypnose. \uD83D\uDE09 Du bleibst jederzeit bei vollem Bewusstsein und steuerst selbst, wann und wie du die Talks nutzt. Die Technik basiert auf Erkenntnissen aus Hypnose, Neuropsychologie und 30 Jahren Coaching-Erfahrung – aber du musst an nichts „glauben\", damit es wirkt."
        ),
        FaqSection(
            "Für wen ist mineRen geeignet?",
            "Für Menschen, die sich selbst im Weg stehen – emotional, mental oder durch alte Verhaltensmuster. Egal ob du aufschiebst, zweifelst, dich klein hältst oder innerlich blockiert bist: Wenn du bereit bist, dir selbst zuzuhören, wirst du dich verändern."
        ),
        FaqSection(
            "Ich habe schon so vieles probiert – warum sollte das jetzt funktionieren?",
            "Weil Hypnotic Self-Talk® nicht an der Oberfläche kratzt, sondern tief im Inneren deine emotionalen Programme umschreibt. Kein Coaching, das dir „Tipps\" gibt. Keine Motivation, die nach drei Tagen verpufft. Sondern ein System, das dich hörbar und spürbar neu ausrichtet – von innen heraus."
        ),
        FaqSection(
            "Wie schnell spüre ich Veränderungen?",
            "Viele berichten schon nach wenigen Tagen von mehr Klarheit, Ruhe oder Motivation. Die tiefgreifende Veränderung entfaltet sich meist über 2 bis 6 Wochen – je nach Thema, Häufigkeit und Intensität. Veränderung passiert nicht über Nacht – aber sie passiert, wenn du dranbleibst."
        ),
        FaqSection(
            "Was unterscheidet euch von typischen Selbsthilfe-Programmen?",
            "Kurz gesagt:\n\nWir arbeiten nicht mit Motivation – wir arbeiten mit Umprogrammierung. Keine Worksheets, keine Zoom-Calls, kein Esoterik-Kram. Du bekommst Sprache, die wirkt. Systeme, die bleiben. Und Ergebnisse, die du fühlst."
        ),
        FaqSection(
            "Was bedeuten die Hinweise auf die verschiedenen Level?",
            "Hol dir einen kostenfreien Zugang zu unserer App und lass dich durch unser Programm führen. Ist viel praktischer - für dich und für uns."
        ),
        FaqSection(
            "Ist das erzielte Resultat nachhaltig und dauerhaft?",
            "Ja, wenn du dich an unsere in der App beschriebenen Anweisungen hältst, gewiss. Lade dir unsere App herunter, folge unserer Tour und entscheide dann, ob und wann du starten möchtest."
        ),
        FaqSection(
            "Gibt es bei euch eine Garantie?",
            "Na sicher. Wir garantieren dir: Wenn du dich nicht veränderst, dann kann sich auch dein Leben nicht verändern. Mit deinem bisherigen ICH hast du dir deine aktuellen Umstände erschaffen. Mit dem gleichen ICH ist es unmöglich, andere Resultate zu bekommen. Und das ist definitiv sicherer als das Amen in der Kirche."
        ),
        FaqSection(
            "Mit welchem Investment sollte ich kalkulieren?",
            "Nun, du solltest täglich etwas Zeit in dich und deine Transformation investieren. Und was das finanzielle Investment betrifft: ACHTUNG - der Knaller. Du kannst ab ca. 1 Euro am Tag (plus MwSt.) kalkulieren (mit etwas Glück)."
        )
    )

    // Index of the one open card, or -1 when all cards are closed. Because it holds a single
    // index, opening a card closes any other.
    var selectedIndex by remember { mutableStateOf(-1) }

    val headerHeight = 200.dp
    val listState    = rememberLazyListState()

    // Keyed on Unit, so the effect starts once and its cleanup runs only when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            // Reading the FAQ ticks its onboarding item (B7).
            FaqDisposeEffect(databaseManager, audioViewModel).dispose()
            // Closed after the dispose call above, which is handed this same manager, so the
            // manager is still open while that call runs.
            databaseManager.closeDatabase()
            audioViewModel.startPlaybackIfItShould()
        }
    }

    // Pixels scrolled from the top of the list; once the first item has left, it counts as
    // scrolled past every threshold below, so the fade and the FAB stay as they are.
    val scrollOffset by remember {
        derivedStateOf {
            listState.scrolledOffset.toFloat()
        }
    }

    // ── Header Ein-/Ausblenden ────────────────────────────────────────────────
    val targetAlpha = when {
        // Linear fade between 1 and 50 px. At 25.5 px the alpha is 1 - 24.5 / 49 = 0.5, and past
        // 50 px the header is fully transparent.
        scrollOffset <= 1f  -> 1f
        scrollOffset >= 50f -> 0f
        else -> 1f - (scrollOffset - 1f) / 49f
    }.coerceIn(0f, 1f)

    // The tween smooths jumps in targetAlpha, such as a fast fling past the first
    // item, into a 150 ms fade instead of a flicker.
    val headerAlpha by animateFloatAsState(
        targetValue   = targetAlpha,
        animationSpec = tween(durationMillis = 150),
        label         = "faq_header_alpha"
    )

    // Derived again, so showFab changes only when the offset crosses 160 px. Since the header is
    // gone at 50 px, between 50 and 160 px neither the header nor the button is visible.
    val showFab by remember { derivedStateOf { scrollOffset > 160f } }

    // Children are stacked in order, so the header drawn after the list covers it, and the button
    // covers both.
    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {

        // ── Liste ─────────────────────────────────────────────────────────────
        LazyColumn(
            modifier       = Modifier.fillMaxSize(),
            state          = listState,
            contentPadding = PaddingValues(
                start  = 10.dp,
                top    = headerHeight + 15.dp,
                end    = 10.dp,
                bottom = 80.dp
            )
        ) {
            // Items have no key, so each card is tracked by position, which matches selectedIndex
            // counting positions in the fixed list. Tapping the open card sets -1 and closes it.
            // Tapping card 3 while card 1 is open sets 3, so card 1 collapses as card 3 opens.
            itemsIndexed(faqList) { index, item ->
                FaqItemCard(
                    item       = item,
                    isExpanded = selectedIndex == index,
                    onClick    = {
                        selectedIndex = if (selectedIndex == index) -1 else index
                    }
                )
            }
        }

        // ── Header fix oben ───────────────────────────────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            // The opaque background hides cards passing under the header at full alpha. As the
            // alpha falls, they show through.
            Column(modifier = Modifier.fillMaxSize().background(schwarz1)) {

                // The fixed parts add up to 171 dp: 51, plus 60 for the logo row with its 8 dp
                // vertical padding, plus 8, plus 44 for the icon row, plus 8. That leaves 29 dp of
                // the 200 dp box for the subtitle.
                Spacer(modifier = Modifier.height(51.dp))

                Row(
                    modifier              = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    // CircleShape rounds the corners by half the shorter side, so this 120 by 36
                    // dp logo is clipped to a pill with 18 dp round ends.
                    Image(
                        painter            = painterResource(id = R.drawable.mfixxlogo),
                        contentDescription = "Logo",
                        modifier           = Modifier.size(width = 120.dp, height = 36.dp).clip(CircleShape),
                        contentScale       = ContentScale.Fit
                    )
                    // Pops back one destination in the navigation stack.
                    IconButton(
                        onClick  = { navController.navigateUp() },
                        modifier = Modifier.size(44.dp)
                    ) {
                        Icon(
                            imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Zurück",
                            tint               = gold,
                            modifier           = Modifier.size(26.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    modifier          = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 44 dp circle outlined in gold with a question mark centred in it, the same
                    // size as the back button.
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .border(1.5.dp, gold, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text       = "?",
                            color      = gold,
                            fontSize   = 20.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = OpenSans
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text       = "FAQ",
                        color      = gold,
                        fontSize   = 22.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = OpenSans
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text       = "Häufig gestellte Fragen",
                    modifier   = Modifier.padding(horizontal = 16.dp),
                    color      = gold,
                    fontSize   = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans
                )
            }
        }

        // ── FAB nach oben scrollen ────────────────────────────────────────────
        if (showFab) {
            // Shown only while showFab holds. The launch uses the screen's coroutine scope, not
            // the button's, so the scroll keeps running after the button leaves composition as the
            // offset drops below 160 px. The scroll stops only if the screen itself leaves.
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch {
                        // Animated scroll to the first item, which brings the offset back to zero
                        // and the header back to full alpha.
                        listState.animateScrollToItem(0)
                    }
                },
                modifier       = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 80.dp)
                    .size(48.dp),
                containerColor = Color.Transparent,
                contentColor   = gold
            ) {
                Icon(
                    imageVector        = Icons.Filled.KeyboardArrowUp,
                    contentDescription = "Alle schließen",
                    modifier           = Modifier.size(20.dp),
                    tint               = gold
                )
            }
        }
    }
}

// ── Einzelnes FAQ-Item ────────────────────────────────────────────────────────
@Composable
fun FaqItemCard(
    item: FaqSection,
    isExpanded: Boolean,
    onClick: () -> Unit
) {
    // ── Pfeil rotiert 90° wenn ausgeklappt ────────────────────────────────────
    val arrowRotation by animateFloatAsState(
        targetValue   = if (isExpanded) 90f else 0f,
        animationSpec = tween(durationMillis = 200),
        label         = "arrow_rotation"
    )

    // A rounded card with a 0.5 dp border in rahm at half alpha, on the schwarz2 container colour.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape    = RoundedCornerShape(12.dp),
        colors   = CardDefaults.cardColors(containerColor = schwarz2),
        border   = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
    ) {
        // In the Row below, clickable comes before padding, so the whole padded row takes taps,
        // not only the text.
        Column(modifier = Modifier.fillMaxWidth()) {

            // ── Klickbare Headerzeile ─────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() }
                    .padding(horizontal = 16.dp, vertical = 18.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // weight(1f) gives the question all the width that the 20 dp arrow and the 8 dp
                // spacer leave. Long questions therefore wrap, and the arrow stays at the right
                // edge.
                Text(
                    text       = item.frage,
                    modifier   = Modifier.weight(1f),
                    color      = gold,
                    fontSize   = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans
                )

                Spacer(modifier = Modifier.width(8.dp))

                // The rotation and the answer's expand and shrink all last 200 ms, so the
                // right-pointing arrow turns to point down just as the answer is fully open.
                Icon(
                    imageVector        = Icons.Default.KeyboardArrowRight,
                    contentDescription = if (isExpanded) "Einklappen" else "Ausklappen",
                    modifier           = Modifier
                        .size(20.dp)
                        .rotate(arrowRotation),
                    tint               = gold
                )
            }

            // ── Antwort ausklappbar ───────────────────────────────────────────
            AnimatedVisibility(
                visible = isExpanded,
                enter   = expandVertically(animationSpec = tween(durationMillis = 200)),
                exit    = shrinkVertically(animationSpec  = tween(durationMillis = 200))
            ) {
                // While collapsed, this content is left out of the layout once the shrink
                // animation ends, so closed cards take only the height of their header row.
                Column(modifier = Modifier.fillMaxWidth()) {
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color     = rahm.copy(alpha = 0.3f)
                    )
                    // White text at 85% alpha in italics sets the answer apart from the gold
                    // question above it.
                    Text(
                        text       = item.antwort,
                        modifier   = Modifier
                            .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 16.dp),
                        color      = Color.White.copy(alpha = 0.85f),
                        fontSize   = 14.sp,
                        fontStyle  = FontStyle.Italic,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}

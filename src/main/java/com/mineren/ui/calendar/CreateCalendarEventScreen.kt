/*
 * Shows a Compose screen for booking a calendar entry on selectedDate: a title field, an hour and
 * minute drum with a manual HH:MM dialog, a once/daily/weekly choice with an interval counter and,
 * for weekly entries, a weekday toggle row. The DrumColumn pagers and the dialog both write the
 * start hour and minute, which are MutableState holders, and each write reaches the drums again
 * through their selected argument. The end time is derived from the start time plus playLength on
 * every recomposition. Pressing Speichern hands the state holders, the end time and the ids to
 * saveCalendarEvent, which launches createCalendarEventCoroutine on Dispatchers.IO. Below the
 * screen are small MutableState accessors, separate time-entry composables and counter helpers,
 * two SegmentedRow overloads, a LazyList drum builder, buildIdentifier and timeToSeconds.
 */
package com.mineren.ui.calendar

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.MFBrown
import com.mineren.ui.MFTextSecondary
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.unit.Dp

// ─── Hilfsfunktion ─────────────────────────────────────────────────────────────

/** Kennung "yyyy-MM-dd HH:mm:00", bei pid > 0 mit Suffix "_p<pid>", sonst bei wid > 0 mit "_w<wid>". */
fun buildIdentifier(
    date: LocalDate,
    hour: Int,
    minute: Int,
    pid: Int = 0,
    wid: Int = 0
): String {
    // Zero-pads every field to a fixed width and always writes 00 as seconds, so hour 7 and minute
    // 5 give a time part of 07:05:00. String.format here uses the JVM's default locale.
    val base = String.format(
        "%04d-%02d-%02d %02d:%02d:00",
        date.year, date.monthValue, date.dayOfMonth,
        hour, minute
    )
    // pid is tested first, so when both ids are positive only the _p suffix appears, and zero or
    // negative ids add no suffix at all. For example, pid 0 and wid 3 give the base followed by
    // _w3.
    return when {
        pid > 0 -> "${base}_p${pid}"
        wid > 0 -> "${base}_w${wid}"
        else    -> base
    }
}

// ─── Haupt-Screen ──────────────────────────────────────────────────────────────

@Composable
fun CreateCalendarEventScreen(
    navController: NavController,
    audioViewModel: AudioViewModel,
    selectedDate: LocalDate,
    titelText: String = "",
    playLength: Int = 0,
    pid: Int = 0,
    wid: Int = 0
) {
    // ── Kontext ────────────────────────────────────────────────────────────────
    val context    = LocalContext.current
    // remember keeps one DatabaseManager for the life of this composition instead of building a
    // new one on each recomposition; this instance is the one handed to saveCalendarEvent.
    val dm         = remember { DatabaseManager(context) }
    // The scope from rememberCoroutineScope is tied to this composition, so a save coroutine
    // launched from it is cancelled if the screen leaves composition before the coroutine
    // finishes.
    val coroutineScope = rememberCoroutineScope()

    // ── Zustandsvariablen ──────────────────────────────────────────────────────

    // Titel – aus Parameter übernehmen, vom Editfeld änderbar
    val eintragState = remember { mutableStateOf(titelText) }
    // The holder is kept apart from the delegated var because saveCalendarEvent takes the
    // MutableState, not the current string. remember has no key, so titelText only seeds the first
    // composition.
    var eintragText by eintragState

    // Uhrzeit – Startwert: jetzt
    val jetzt = LocalTime.now(ZoneId.systemDefault())
    // jetzt is read again on every recomposition, but remember uses it only once, so the drums
    // start at the clock time of the first composition and do not follow the clock afterwards.
    val stundeState = remember { mutableStateOf(jetzt.hour)   }
    val minuteState = remember { mutableStateOf(jetzt.minute) }
    var stunde by stundeState
    var minute by minuteState

    // Wied. Eintrag: 0 = Einmalig, 1 = Täglich, 2 = Wöchentlich
    val wiedEintragState = remember { mutableStateOf(0) }
    // The WIE OFT row writes this index; a value of 1 or more reveals the interval box, and 2 also
    // reveals the weekday row.
    var wiedEintragIndex by wiedEintragState
    // The list order defines the values of wiedEintragIndex, which CalendarEventCreation reads as
    // selectedOft.
    val wiedEintragOptionen = listOf("Einmalig", "Täglich", "Wöchentlich")

    // Intervall: jeder n-te Tag bzw. jede n-te Woche
    val dauerState = remember { mutableStateOf(1) }
    // The minus button keeps this interval at 1 or more, the plus button has no upper limit, and
    // every tap in the WIE OFT row puts it back to 1.
    var dauerIndex by dauerState

    // Wochentage 0=So … 6=Sa
    val wochentageAnzeige = listOf("So.", "Mo.", "Di.", "Mi.", "Do.", "Fr.", "Sa.")
    val wochentag0basiert = selectedDate.dayOfWeek.value % 7 // Mo=1…So=7 → So=0…Sa=6
    // Starts with the weekday of selectedDate, so a Wednesday (value 3) preselects index 3. The
    // list is unkeyed, so it keeps its contents if selectedDate changes while the screen is shown.
    val ausgewaehlteWochentage = remember { mutableStateListOf(wochentag0basiert) }

    // Minuten-Liste für DrumColumn
    val minutenListe = (0..59).toList()

    // Endzeit = Startzeit + Abspieldauer (in Minuten)
    val endMinutenGesamt = stunde * 60 + minute + playLength
    // Worked example: a start of 23:50 with playLength 20 gives 1430 + 20 = 1450 minutes, 1450 /
    // 60 = 24, and % 24 wraps that to hour 0. The end time carries no day, so this span shows as
    // ending at 00:10.
    val endStunde = endMinutenGesamt / 60 % 24
    // In the example above, 1450 % 60 = 10 is the end minute.
    val endMinute = endMinutenGesamt % 60

    // Builds the label next to the interval buttons; mode 2 with dauerIndex 3 reads Jede 3. Woche.
    // Mode 0 yields an empty string because the box is hidden then.
    val wiederholungText = when (wiedEintragIndex) {
        1 -> if (dauerIndex == 1) "Jeden Tag" else "Jeden $dauerIndex. Tag"
        2 -> if (dauerIndex == 1) "Jede Woche" else "Jede $dauerIndex. Woche"
        else -> ""
    }

    // ── UI-State für Dialog ───────────────────────────────────────────────────
    var showWannDialog          by remember { mutableStateOf(false) }

    // Eingabetext für die manuelle Uhrzeit
    var wannText by remember { mutableStateOf(String.format("%02d:%02d", stunde, minute)) }
    // The dialog's OK button sets this flag on input it cannot parse. It drives the field's error
    // state and is cleared by any edit, by cancel and by dismiss.
    var wannFehler by remember { mutableStateOf(false) }

    // ── Dialog: Uhrzeit manuell eingeben ──────────────────────────────────────
    if (showWannDialog) {
        // Composed only while showWannDialog is true. Stunde and minute are written only on OK
        // with valid input, so cancel and dismiss leave the drums where they were.
        AlertDialog(
            onDismissRequest = {
                showWannDialog = false
                wannFehler = false
            },
            confirmButton = { TextButton(
                onClick = {
                    val teile = wannText.split(":")
                    val h = teile.getOrNull(0)?.trim()?.toIntOrNull()
                    val m = teile.getOrNull(1)?.trim()?.toIntOrNull()
                    if (teile.size == 2 && h != null && m != null && h in 0..23 && m in 0..59) {
                        // Writing stunde and minute changes the selected argument of both
                        // DrumColumns, whose LaunchedEffect then scrolls them to the typed time.
                        // Each part is trimmed after the split, so " 7 : 5 " is accepted as 07:05,
                        // while 07:30:00 has three parts and is rejected.
                        stunde = h
                        minute = m
                        showWannDialog = false
                        wannFehler = false
                    } else {
                        // On bad input the dialog stays open and the field turns red until the
                        // next keystroke clears wannFehler.
                        wannFehler = true
                    }
                }
            ) { Text("OK") } },
            modifier = Modifier.border(0.5.dp, rahm, RoundedCornerShape(16.dp)),
            dismissButton = { TextButton(
                onClick = {
                    showWannDialog = false
                    wannFehler = false
                }
            ) { Text("Abbruch") } },
            title = { Text("Uhrzeit wählen") },
            text = {
                OutlinedTextField(
                    value         = wannText,
                    onValueChange = {
                        wannText = it
                        wannFehler = false
                    },
                    singleLine    = true,
                    isError       = wannFehler
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = schwarz1
        )
    }

    // ── Layout ────────────────────────────────────────────────────────────────
    Column(
        Modifier
            .fillMaxSize()
            .background(schwarz1)
    ) {
        // This is a fixed top gap; only the bottom button area adds navigationBarsPadding.
        Spacer(Modifier.height(51.dp))

        // ── Header: Logo + Schließen ──────────────────────────────────────────
        Row(
            modifier              = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Image(
                painterResource(R.drawable.mfixxlogo),
                contentDescription = "Logo",
                modifier = Modifier
                    .size(120.dp, 36.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Fit
            )
            // Leaves the screen by popping the back stack; nothing is saved on this path.
            IconButton(
                onClick  = { navController.popBackStack() },
                modifier = Modifier.size(44.dp)
            ) {
                Icon(
                    painterResource(android.R.drawable.ic_menu_close_clear_cancel),
                    null
                )
            }
        }

        // ── Überschrift ───────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // gold umrandeter Kreis mit Kalender-Icon
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .border(1.5.dp, gold, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_my_calendar),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = gold
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(
                text = "Termin buchen",
                color = gold,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }

        // ── Hauptinhalt (scrollbar) ───────────────────────────────────────────
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp)
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // ── Thema-Titel als Editfeld ──────────────────────────────────────
            OutlinedTextField(
                value         = eintragText,
                onValueChange = { eintragText = it },
                modifier      = Modifier.fillMaxWidth(),
                placeholder   = { Text("Titel") },
                singleLine    = true,
                shape         = RoundedCornerShape(10.dp),
                colors        = OutlinedTextFieldDefaults.colors(
                    focusedTextColor        = gold,
                    unfocusedTextColor      = gold,
                    focusedContainerColor   = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    cursorColor             = gold,
                    focusedBorderColor      = rahm,
                    unfocusedBorderColor    = rahm.copy(alpha = 0.5f)
                )
            )

            // ── WANN? ─────────────────────────────────────────────────────────
            Spacer(Modifier.height(28.dp))
            SectionLabel("WANN?")
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(schwarz2, RoundedCornerShape(10.dp))
                    .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                    .padding(8.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The hour list is 0..23, so a page index equals the hour, and stunde can
                        // be passed as the index and written back unchanged.
                        DrumColumn((0..23).toList(), stunde, { "%02d".format(it) })
                            { stunde = it }
                        Text(
                            ":",
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = gold,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // indexOfFirst finds the first minute not below the current one. With the
                        // list 0..59 that is the minute itself, so 37 gives index 37. If nothing
                        // matches, the -1 becomes 0 through takeIf and the elvis fallback.
                        val minutenIndex = minutenListe.indexOfFirst { it >= minute }.takeIf { it >= 0 } ?: 0
                        // The callback receives a page index, which is mapped back through
                        // minutenListe to the minute value before it is stored.
                        DrumColumn(minutenListe, minutenIndex, { "%02d".format(it) })
                            { minute = minutenListe[it] }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Anzeige Start–Ende; Tippen öffnet die manuelle Eingabe
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(schwarz1, RoundedCornerShape(8.dp))
                            .border(0.5.dp, gold.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                            .clickable {
                                // Refreshes the text from the current drum values right before
                                // opening, because the remembered wannText would otherwise keep
                                // the last typed text or the time of the first composition.
                                wannText = String.format("%02d:%02d", stunde, minute)
                                showWannDialog = true
                            }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // Start and end are formatted from state on each recomposition, so
                            // turning a drum updates the end time at once.
                            Text(
                                text = String.format("%02d:%02d - %02d:%02d Uhr", stunde, minute, endStunde, endMinute),
                                color = gold,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = OpenSans
                            )
                            Spacer(Modifier.width(8.dp))
                            Icon(
                                painter = painterResource(android.R.drawable.ic_menu_edit),
                                contentDescription = "Manuell eingeben",
                                modifier = Modifier.size(16.dp),
                                tint = gold.copy(alpha = 0.6f)
                            )
                        }
                    }
                }
            }

            // ── WIE OFT? ──────────────────────────────────────────────────────
            Spacer(Modifier.height(28.dp))
            SectionLabel("WIE OFT?")
            Spacer(Modifier.height(8.dp))
            // Every tap, including one on the mode that is already selected, resets the interval
            // to 1.
            SegmentedRow(
                labels     = wiedEintragOptionen,
                selected   = wiedEintragIndex,
                onSelect   = {
                    wiedEintragIndex = it
                    dauerIndex = 1
                }
            )

            // ── Intervall – nur sichtbar bei Täglich/Wöchentlich ──────────────
            if (wiedEintragIndex >= 1) {
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(schwarz2, RoundedCornerShape(10.dp))
                        .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = wiederholungText,
                        color = gold,
                        fontSize = 16.sp,
                        fontFamily = OpenSans
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each pair holds a label and the action its box runs. Minus acts only
                        // above 1, so the interval never drops below one, and plus counts up
                        // without a bound.
                        listOf(
                            "\u2212" to { if (dauerIndex > 1) dauerIndex-- },
                            "+" to { dauerIndex++ }
                        ).forEach { (label, aktion) ->
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .background(schwarz1, RoundedCornerShape(8.dp))
                                    .border(0.5.dp, rahm, RoundedCornerShape(8.dp))
                                    .clickable { aktion() },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = label,
                                    color = gold,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }

            // ── Wochentage – nur sichtbar wenn Wöchentlich gewählt ────────────
            if (wiedEintragIndex == 2) {
                Spacer(Modifier.height(12.dp))
                // Passing a Set selects the toggle overload of SegmentedRow. toSet copies the list
                // on each recomposition, and because reading the snapshot list subscribes this
                // composable, every add or remove redraws the row. The list can hold several days
                // or none.
                SegmentedRow(wochentageAnzeige, ausgewaehlteWochentage.toSet()) { tag ->
                    if (tag in ausgewaehlteWochentage) ausgewaehlteWochentage.remove(tag)
                    else ausgewaehlteWochentage.add(tag)
                }
            }

            Spacer(Modifier.height(24.dp))   // Abstand zum Button unten
        }

        // ── Speichern ─────────────────────────────────────────────────────────
        Box(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 60.dp, vertical = 12.dp)
        ) {
            // endStunde and endMinute go in as plain numbers taken from the last recomposition,
            // while the other inputs are passed as state holders. The toast appears as soon as the
            // coroutine is launched, without waiting for it to finish.
            OutlinedButton(
                onClick = {
                    // Title, start time and repetition are read from their state holders when the
                    // save runs; CalendarEventCreation stores the events and closes the screen.
                    saveCalendarEvent(
                        coroutineScope, endStunde, endMinute, selectedDate, pid, wid, dm, context,
                        ausgewaehlteWochentage, stundeState, minuteState, wiedEintragState,
                        eintragState, dauerState, navController
                    )
                    Toast.makeText(context, "Termin gespeichert", Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape   = RoundedCornerShape(10.dp),
                colors  = ButtonDefaults.outlinedButtonColors(containerColor = schwarz2, contentColor = gold),
                border  = BorderStroke(0.5.dp, rahm)
            ) { Text("Speichern") }
        }
    }
}

// ─── UI-Hilfskomponenten ───────────────────────────────────────────────────────

/**
 * Scrollbare Trommel-Spalte zum Auswählen eines Eintrags aus [items].
 * Die ausgewählte Zeile wird vergrößert und gold dargestellt.
 * @param items        Werte-Liste (z.B. 0..23 für Stunden)
 * @param selected     Index des aktuell ausgewählten Eintrags
 * @param format       Formatfunktion für die Anzeige (z.B. "%02d")
 * @param onSelect     Callback mit dem neuen Index
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DrumColumn(
    items: List<Int>,
    selected: Int,
    format: (Int) -> String,
    onSelect: (Int) -> Unit
) {
    // With height 120 dp and rows of itemH 40 dp, three rows are visible: the selected value plus
    // one neighbour above and one below.
    val height    = 120.dp
    val itemH     = 40.dp
    // items must not be empty, because coerceIn(0, -1) throws on an empty range. initialPage is
    // only read when the pager state is first created; later changes to selected move the pager
    // through the effect below.
    val pagerState = rememberPagerState(
        initialPage  = selected.coerceIn(0, items.size - 1),
        pageCount    = { items.size }
    )

    // A new index from outside, such as a typed time, moves the drum there.
    LaunchedEffect(selected) {
        // The settledPage check skips a scroll when the new value came from the drum itself.
        // coerceIn keeps an out-of-range index inside the list, so selected 99 on the 24 hours
        // lands on page 23.
        if (pagerState.settledPage != selected) pagerState.scrollToPage(selected.coerceIn(0, items.size - 1))
    }

    // Eingerastete Seite an den Aufrufer melden
    LaunchedEffect(pagerState.settledPage) {
        // This also runs once on first composition with the initial page, so onSelect fires before
        // any touch; for both drums of the screen that writes back the same value. Only settled
        // pages are reported, not pages passed during a fling.
        onSelect(pagerState.settledPage)
    }

    Box(
        modifier = Modifier
            .width(56.dp)
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        // gold-Highlight-Band für die mittlere (ausgewählte) Zeile
        Box(
            Modifier
                .fillMaxWidth()
                .height(itemH)
                .background(gold.copy(alpha = .15f), RoundedCornerShape(8.dp))
        )
        VerticalPager(
            state            = pagerState,
            modifier         = Modifier.fillMaxSize(),
            pageSize         = PageSize.Fixed(itemH),
            // One row of padding above and below puts the current page in the middle band.
            contentPadding   = PaddingValues(vertical = itemH),
            beyondViewportPageCount = 2
        ) { page ->
            val isCurrent = page == pagerState.currentPage
            Box(
                modifier         = Modifier.height(itemH).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // isCurrent uses currentPage, which changes while dragging, so the gold, larger
                // text follows the finger before the page settles and onSelect fires.
                Text(
                    text       = format(items[page]),
                    color      = if (isCurrent) gold  else Color.White.copy(alpha = .5f),
                    fontSize   = if (isCurrent) 22.sp      else 16.sp,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Each of these accessors only reads or writes value on the given MutableState. Differently named
 * pairs such as readTimeInput and readTimeInputValue do exactly the same thing.
 */
internal fun readTimeInput(state: MutableState<String>): String = state.value
internal fun readTimeInputValue(state: MutableState<String>): String = state.value
internal fun readInvalidInput(state: MutableState<Boolean>): Boolean = state.value
internal fun writeInvalidInput(state: MutableState<Boolean>, b: Boolean) { state.value = b }

internal fun writeTimeInput(state: MutableState<String>, s: String) { state.value = s }
internal fun writeTimeInputValue(state: MutableState<String>, s: String) { state.value = s }

internal fun popBack(controller: NavController) { controller.navigateUp() }
internal fun onTimeInputChanged(state: MutableState<String>, it: String) { writeTimeInput(state, it) }
/**
 * Both format with %02d, so 7 becomes 07; values of 100 or more keep all their digits.
 */
internal fun formatHour(i: Int): String = "%02d".format(i)
internal fun formatMinute(i: Int): String = "%02d".format(i)
internal fun readHour(state: MutableState<Int>): Int = state.value
internal fun writeHour(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readMinute(state: MutableState<Int>): Int = state.value
internal fun writeMinute(state: MutableState<Int>, i: Int) { state.value = i }
internal fun onHourChanged(state: MutableState<Int>, i: Int) { writeHour(state, i) }
internal fun readStartHour(state: MutableState<Int>): Int = state.value
internal fun writeStartHour(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readStartMinute(state: MutableState<Int>): Int = state.value
internal fun writeStartMinute(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readPickerOpen(state: MutableState<Boolean>): Boolean = state.value
internal fun writePickerOpen(state: MutableState<Boolean>, b: Boolean) { state.value = b }

/**
 * Closes the picker and clears the error flag together, so a reopened entry never starts with a
 * red field left over; CancelButton calls this.
 */
internal fun resetPickers(
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    writePickerOpen(pickerOpen, false)
    writeInvalidInput(invalidInput, false)
}

// -----------------------------------------------------------------------------
// Sub-Composables
// -----------------------------------------------------------------------------

@Composable
private fun TimeEntryColumn(
    timeInput: MutableState<String>,
    invalidInput: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each edit stores the raw text and clears the error flag, so the red border and hint
        // vanish once the user types again; validation happens only in TimeConfirmButton.
        // KeyboardType.Phone is only a keyboard hint, and the text is not filtered here.
        OutlinedTextField(
            value = readTimeInputValue(timeInput),
            onValueChange = { input ->
                writeTimeInputValue(timeInput, input)
                writeInvalidInput(invalidInput, false)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("HH:MM", fontFamily = OpenSans) },
            isError = readInvalidInput(invalidInput),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = gold,
                unfocusedTextColor = gold,
                focusedContainerColor = schwarz2,
                unfocusedContainerColor = schwarz2,
                cursorColor = gold,
                focusedBorderColor = if (readInvalidInput(invalidInput)) Color.Red else rahm,
                unfocusedBorderColor = if (readInvalidInput(invalidInput)) Color.Red else rahm.copy(alpha = 0.5f),
            ),
        )
        // The hint below the field stays for as long as invalidInput is true.
        if (readInvalidInput(invalidInput)) {
            Text(
                text = "Bitte im Format HH:MM eingeben (z.B. 07:30)",
                color = Color.Red,
                fontSize = 12.sp,
                fontFamily = OpenSans,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * Validates timeInput and, on success, copies it into hour and minute and closes the picker, all
 * through the accessor helpers.
 */
@Composable
private fun TimeConfirmButton(
    timeInput: MutableState<String>,
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            // Expects HH:MM with hour 0..23 and minute 0..59
            val parts = timeInput.value.trim().split(":")
            if (parts.size == 2) {
                // Only the whole string is trimmed, not the parts, so "07: 30" fails because " 30"
                // is not an Int, whereas the screen's dialog trims each part. "7:5" passes as
                // 07:05.
                val h = parts[0].toIntOrNull()
                val m = parts[1].toIntOrNull()
                // The range checks follow parsing, so 24:00 and 12:60 parse but are still
                // rejected.
                if (h != null && m != null && h in 0..23 && m in 0..59) {
                    writeHour(hour, h)
                    writeMinute(minute, m)
                    // The picker closes only after both time values have been written.
                    writePickerOpen(pickerOpen, false)
                    writeInvalidInput(invalidInput, false)
                } else {
                    writeInvalidInput(invalidInput, true)
                }
            } else {
                // Anything other than exactly one colon ends here, for example 0730 or 07:30:00.
                writeInvalidInput(invalidInput, true)
            }
        }
    ) {
        Text("Weiter", color = gold, fontFamily = OpenSans, fontWeight = FontWeight.Bold)
    }
}

/**
 * Dismisses the time entry through resetPickers and leaves hour and minute untouched.
 */
@Composable
private fun CancelButton(
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    TextButton(
        onClick = { resetPickers(pickerOpen, invalidInput) }
    ) {
        Text("Abbrechen", color = schwarz2, fontFamily = OpenSans, fontWeight = FontWeight.Bold)
    }
}

/**
 * Maps a drum index to its value. An index outside the list, such as 60 on 0..59, stores 0 instead
 * of throwing.
 */
fun selectMinuteAt(list: List<Int>, selectedState: MutableState<Int>, index: Int) {
    writeMinute(selectedState, list.getOrNull(index) ?: 0)
}

/**
 * Prefills the text state with the current hour and minute as HH:MM (9 and 5 give 09:05) and then
 * sets the picker-open flag to true.
 */
fun confirmTimePicker(
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    timeTextState: MutableState<String>,
    timePickerOpen: MutableState<Boolean>
) {
    val hour = readHour(hourState)
    val minute = readMinute(minuteState)
    writeTimeInput(timeTextState, "%02d:%02d".format(hour, minute))
    writePickerOpen(timePickerOpen, true)
}

/**
 * Only index 0 resets the step to 1; other indices keep the current step, so switching from mode 2
 * with step 3 to mode 1 leaves the step at 3.
 */
fun selectOption(selectedState: MutableState<Int>, stepState: MutableState<Int>, index: Int) {
    writeIntState(selectedState, index)
    if (index == 0) {
        writeIntState(stepState, 1)
    }
}

/**
 * Never lowers a count below 1: a count of 1 stays 1, and a count already at 0 or below is left
 * unchanged.
 */
fun decrementCount(countState: MutableState<Int>) {
    if (readCount(countState) > 1) {
        writeIntState(countState, readCount(countState) - 1)
    }
}

// Increments the count and returns the value it had before.
fun incrementCount(countState: MutableState<Int>): Int {
    // There is no upper bound, and Int addition wraps from Int.MAX_VALUE to Int.MIN_VALUE.
    val current = readCount(countState)
    writeIntState(countState, current + 1)
    return current
}

fun runAction(action: () -> Unit) {
    action()
}

/**
 * remove is called with the element, not a position: on a MutableList<Int>, Kotlin's remove takes
 * the value and removeAt the index, so toggling day 3 removes the entry 3 wherever it sits. Each
 * change to the SnapshotStateList recomposes its readers.
 */
fun toggleWeekday(selectedList: SnapshotStateList<Int>, index: Int) {
    if (selectedList.contains(index)) {
        selectedList.remove(index)
    } else {
        selectedList.add(index)
    }
}

/**
 * Returns right after launching, and the work runs on Dispatchers.IO in the given scope. Through
 * the state holders the coroutine gets title, start time, mode and interval as they are when it
 * reads them, while endHour and endMinute were fixed by the caller. The screen passes its
 * repetition mode as oftState and its interval as incState.
 */
fun saveCalendarEvent(
    scope: CoroutineScope,
    endHour: Int,
    endMinute: Int,
    date: LocalDate,
    pid: Int,
    wid: Int,
    manager: DatabaseManager,
    context: Context,
    selectedList: SnapshotStateList<Int>,
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    oftState: MutableState<Int>,
    titelState: MutableState<String>,
    incState: MutableState<Int>,
    controller: NavController,
) {
    scope.launch(Dispatchers.IO) {
        // selectedList is passed on as the same live SnapshotStateList that the UI toggles, not a
        // copy.
        createCalendarEventCoroutine(
            endHour, endMinute, date,
            pid, wid,
            manager, context, selectedList,
            hourState, minuteState,
            oftState, titelState,
            incState, controller
        )
    }
}

private fun writeIntState(state: MutableState<Int>, value: Int) { state.value = value }
private fun readCount(countState: MutableState<Int>): Int = countState.value

@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 4.dp),
        color = Color.White.copy(alpha = 0.85f),
        fontSize = 17.sp,
        fontFamily = OpenSans,
    )
}

/**
 * Single-choice row: every label gets an equal weight(1f) share of the width, and a tap reports
 * that label's index. A selected value outside the indices highlights no segment.
 */
@Composable
fun SegmentedRow(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(schwarz2, RoundedCornerShape(10.dp))
            .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        labels.forEachIndexed { i, label ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (selected == i) schwarz1 else Color.Transparent)
                    .clickable { onSelect(i) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = gold,
                    fontSize = 14.sp,
                    fontWeight = if (selected == i) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// Row of toggleable label segments; selected indices are highlighted and shown in bold.
@Composable
fun SegmentedRow(
    labels: List<String>,
    selectedSet: Set<Int>,
    onToggle: (Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(schwarz2, RoundedCornerShape(10.dp))
            .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        labels.forEachIndexed { index, label ->
            val isSelected = index in selectedSet
            // remember, keyed on onToggle and index, reuses the click lambda across recompositions
            // until the callback or the position changes.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) schwarz1 else Color.Transparent)
                    .clickable(onClick = remember(onToggle, index) { { onToggle(index) } })
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = gold,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}


/**
 * Builds a drum from plain LazyList items: two spacer rows, one row per value, then two more
 * spacer rows. List positions are therefore 2 ahead of the value indices, while onSelect still
 * reports the value index.
 */
private fun LazyListScope.drumColumnItems(
    items: List<Int>,
    itemHeight: Dp,
    selectedIndex: Int,
    fmt: (Int) -> String,
    onSelect: (Int) -> Unit,
) {
    // 2 blank leading rows so index 0 floats into the selection band
    items(2) { Box(Modifier.fillMaxWidth().height(itemHeight)) }

    itemsIndexed(items) { index, value ->
        val selected = selectedIndex == index

        // Covers the selected row and its direct neighbours, so with selectedIndex 5 rows 4, 5 and
        // 6 are in range; the selected case is checked first below.
        val isAdjacent = (selectedIndex - index) in -1..1

        // indication = null turns off the ripple, and a tap reports the row's index in items, not
        // its value.
        Box(
            Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .then(
                    if (selected) Modifier
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                        .background(MFBrown.copy(alpha = 0.10f), RoundedCornerShape(12.dp))
                    else Modifier
                )
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onSelect(index) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text       = fmt(value),
                color      = when {
                    // Adjacent and distant rows share MFTextSecondary, so only the size sets them
                    // apart: 34, 26 and 22 sp.
                    selected   -> MFBrown
                    isAdjacent -> MFTextSecondary
                    else       -> MFTextSecondary
                },
                fontSize   = when {
                    selected   -> 34.sp
                    isAdjacent -> 26.sp
                    else       -> 22.sp
                },
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }

    // 2 blank trailing rows so last index floats into the selection band
    items(2) { Box(Modifier.fillMaxWidth().height(itemHeight)) }
}

/**
 * Counts seconds since midnight, so 7:30 gives 7*3600 + 30*60 = 27000.0. The sum is computed as an
 * Int before the conversion to Double.
 */
fun timeToSeconds(hour: Int, minute: Int): Double {
    return (hour * 3600 + minute * 60).toDouble()
}

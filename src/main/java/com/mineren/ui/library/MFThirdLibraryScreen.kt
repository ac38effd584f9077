/*
 * Shows the lessons of one library category with their active or locked state, and lets the user
 * add the category as a new session. BibScreen reads the lesson rows once and resolves the header
 * picture from the stored cover name. It asks getPlusforLib, using the AudioViewModel's
 * gesamtTage, whether to show the plus button. Pressing it calls addSession, which counts sessions
 * on an IO thread and then, on the main thread, raises the too-many or error dialog or hands all
 * dialog states to AddSessionAction. The dialogs are AlertDialogs switched by MutableState flags.
 * The success dialog returns to Main after setting switchToSession in Main's saved state.
 */
package com.mineren.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import android.widget.Toast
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.weiss1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

/**
 * The receiver is RowScope because a TextButton's content lambda runs in a RowScope. Unlike
 * backIcon, these pieces are public, so other files can use them too.
 */
val okLabel: @Composable RowScope.() -> Unit = { Text("Ok", color = gold, fontFamily = OpenSans) }

/**
 * Shared title for the inactive, too-many and error dialogs. The success dialog builds its own
 * title from erfolgTitel.
 */
val achtungTitle: @Composable () -> Unit = {
    Text("Achtung!", color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
}

val sessionInactiveText: @Composable () -> Unit = {
    Text(
        "Die Session ist nicht aktiv",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val noMoreThanTwoText: @Composable () -> Unit = {
    Text(
        "Es macht keinen Sinn mehr als 2 Themen zu bearbeiten",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val sessionActivatedText: @Composable () -> Unit = {
    Text(
        "Session erfolgreich aktiviert",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

val errorText: @Composable () -> Unit = {
    Text(
        "Es ist ein Fehler aufgetreten, bitte nochmal versuchen",
        color = Color.White.copy(alpha = .85f),
        fontFamily = OpenSans
    )
}

/**
 * Shown inside the plus button, which appears only when getPlusforLib returned 1.
 */
val addSessionIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.pluscircle),
        contentDescription = "Session hinzufügen",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

/**
 * Private copy, like those in the other library screens of this package.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.xmark_circle),
        contentDescription = "Zurück",
        modifier = Modifier.size(30.dp),
        tint = gold
    )
}

private val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Zum Anfang",
        modifier = Modifier.size(28.dp)
    )
}

/**
 * katId selects both the lesson rows and the cover image. libDesc, picName and the AudioViewModel
 * are passed on to addSession.
 */
@Composable
fun BibScreen(
    navController: NavController,
    katId: Int,
    picName: String,
    libDesc: String,
    audioViewModel: AudioViewModel,
    onSessionCreated: () -> Unit = {}
) {
    val context = LocalContext.current
    // Remembered so that one manager serves all recompositions and the coroutines started from
    // this screen.
    val dbManager = remember { DatabaseManager(context) }
    val coroutineScope = rememberCoroutineScope()
// ===== DATENSTRUKTUREN =====
    val bibliothekList = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    // A non-null message is shown once as a short toast by the effect below, which then clears it.
    var toastMessage by remember { mutableStateOf<String?>(null) }

    // Read during composition and evaluated on each recomposition. A result of 1 shows the plus
    // button; any other value hides it.
    val mfLib = dbManager.getPlusforLib(katId, audioViewModel.gesamtTage)
    // Each dialog flag is set true by the code that detects its case and set false by that
    // dialog's own buttons or dismiss request.
    val showKeineSession = remember { mutableStateOf(false) }
    val showZuVieleDialog = remember { mutableStateOf(false) }
    val showErfolgDialog = remember { mutableStateOf(false) }
    val showFehlerDialog = remember { mutableStateOf(false) }
    // Passed to addSession along with the flags, so whatever raises the success dialog can also
    // supply its title.
    val erfolgTitel = remember { mutableStateOf("") }

    // ===== DATEN LADEN =====
    LaunchedEffect(Unit) {
        // Runs once on entry. Rows appear only after getAktivWorking returns, and the list is
        // empty until then.
        bibliothekList.value = dbManager.getAktivWorking(katId)
    }


    // Toast anzeigen
    LaunchedEffect(toastMessage) {
        // The effect restarts whenever toastMessage changes. A non-null value shows one toast and
        // is reset to null, which restarts the effect once more with nothing to do, so the same
        // text can be shown again later.
        toastMessage?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            toastMessage = null
        }
    }

    // Inactive-session dialog. Both the OK button and a tap outside only clear the flag.
    if (showKeineSession.value) {
        AlertDialog(
            onDismissRequest = { showKeineSession.value = false },
            confirmButton = { TextButton(onClick = { showKeineSession.value = false }) { okLabel() } },
            title = { achtungTitle() },
            text = { sessionInactiveText() },
            containerColor = schwarz1
        )
    }
    // Too-many dialog, raised by addSession. Closing it in either way only clears the flag.
    if (showZuVieleDialog.value) {
        AlertDialog(
            onDismissRequest = { showZuVieleDialog.value = false },
            confirmButton = { TextButton(onClick = { showZuVieleDialog.value = false }) { okLabel() } },
            title = { achtungTitle() },
            text = { noMoreThanTwoText() },
            containerColor = schwarz1
        )
    }
    // Success dialog. On OK the flag is cleared, switchToSession is written into the Main entry's
    // SavedStateHandle, and the stack is popped back to Main while keeping Main itself.
    // getBackStackEntry throws IllegalArgumentException when Main is not on the back stack. A tap
    // outside only clears the flag and stays on this screen.
    if (showErfolgDialog.value) {
        AlertDialog(
            onDismissRequest = { showErfolgDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showErfolgDialog.value = false
                    // Main-Screen soll auf Session-Tab wechseln
                    navController.getBackStackEntry(Screen.Main.route)
                        .savedStateHandle.set("switchToSession", true)
                    navController.popBackStack(Screen.Main.route, inclusive = false)
                }) { okLabel() }
            },
            title = { Text(text = erfolgTitel.value, color = gold, fontWeight = FontWeight.Bold, fontFamily = OpenSans) },
            text = { sessionActivatedText() },
            containerColor = schwarz1
        )
    }
    // Error dialog. OK also leaves this screen through navigateUp, while a tap outside only closes
    // the dialog.
    if (showFehlerDialog.value) {
        AlertDialog(
            onDismissRequest = { showFehlerDialog.value = false },
            confirmButton = { TextButton(onClick = { showFehlerDialog.value = false; navController.navigateUp() }) { okLabel() } },
            title = { achtungTitle() },
            text = { errorText() },
            containerColor = schwarz1
        )
    }

// Höhe des Bibliothek-View Headers
    val headerHeight = 280.dp

// ===== SCROLL-BASIERTE TRANSPARENZ MIT EINFACHEM RÜCKWÄRTS-EFFEKT =====
    val listState = rememberLazyListState()

    // Floating Button ein-/ausblenden
    var showFab by remember { mutableStateOf(false) }
    // Unlike KategorieScreen, there is a single threshold: an offset of 51 shows the button, 50 or
    // less hides it, and every emission writes the flag.
    LaunchedEffect(listState) {
        // This is the pixel offset from the top of the list; past the first item it stays above
        // every threshold.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset ->
                showFab = offset > 50 // mehr als 50px gescrollt → FAB anzeigen
            }
    }
    // derivedStateOf exposes the offset as a Float state that the alpha calculation below reads.
    val rawScrollOffset by remember {
        derivedStateOf {
            val offset = listState.scrolledOffset
            offset.toFloat()
        }
    }


    // Vereinfachte Transparenz-Berechnung mit Rückwärts-Effekt
    val targetAlpha = when {
        // Normal scrollen: Transparenz nimmt zu
        rawScrollOffset <= 1f -> 1f
        rawScrollOffset >= 50f -> 0f
        else -> {
            // Worked example: an offset of 10 gives fadeProgress (10 - 1) / 49 ≈ 0.18 and an alpha
            // of about 0.82. An offset of 50 or more takes the branch above and gives 0.
            val fadeProgress = (rawScrollOffset - 1f) / (50f - 1f)
            1f - fadeProgress  // Von 1f bis 0f
        }
    }.coerceIn(0f, 1f)

    // Schnellere Animation für flüssigeres Gefühl beim Rückwärts-Scrollen
    val headerAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(
            durationMillis = 150,
        ),
        label = "settings_header_alpha"
    )


// ===== DATENSTRUKTUREN =====
    val imageCover = dbManager.getLibImage(katId)
    // Maps the cover name from the database to a drawable. The name 30tage alone is looked up as
    // _0tage; every other name passes through unchanged. Both the query and the lookup run during
    // composition.
    val bildid = when(imageCover) {
        "30tage" -> getDrawableIdByName("_0tage")
        else -> getDrawableIdByName(imageCover)
    }
// ===== MAIN CONTENT WITH SCROLL =====
    Box(modifier = Modifier.fillMaxSize()) {
        // The top padding equals the 280dp header exactly, so the first card starts right at the
        // header's bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = headerHeight, bottom = 50.dp)
        ) {
            // Each row must hold AKTIV as an Int, and when it is 1, LLID and LANG must be Strings.
            // The click handler uses hard casts that throw otherwise, unlike the defaults in
            // BibliothekItems. AKTIV values other than 0 and 1 do nothing on click.
            // AKTIV 1 opens the lesson in the player, 0 shows the inactive-session dialog.
            val itemContent = BibItemContent(bibliothekList.value, navController, katId, bildid, showKeineSession)
            // One slot per row, addressed by index into the current bibliothekList value. When the
            // load replaces the list, both the count and the contents follow.
            items(bibliothekList.value.size) { i -> with(itemContent) { invoke(i) } }
        }
        // ===== BILDIBIBLIOTHEK VIEW N HINTERGRUND MIT TRANSPARENZ =====
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter),

            ) {

            // The picture is shifted 80dp down and is 280 - 80 = 200dp tall, so it ends at the
            // header's bottom. Above it, the logo row sits on the plain background.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight - 80.dp) // Header startet unter Status Bar
                    .offset(y = 80.dp)
                    .background(Color.Transparent)
            ) {
                Image(
                    painter = painterResource(id = bildid),
                    contentDescription = "Header Hintergrund",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

// ===== KOPFZEILE =====
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 30.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

// Logo ganz oben
                Image(
                    painter = painterResource(R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(width = 140.dp, height = 41.dp)
                        .clip(CircleShape),                   // Rundes Clipping
                    contentScale = ContentScale.Crop          // Bild skalieren

                )

// Rechter Bereich mit Buttons
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

//Plus Button Ganz oben
                    if (mfLib == 1) {
                        // Composed only when mfLib is 1. The click hands the scope, the manager,
                        // the category data and the dialog states to addSession, which picks the
                        // dialog from a background session count.
                        IconButton(
                            onClick = {
                                addSession(
                                    coroutineScope,
                                    dbManager,
                                    katId,
                                    libDesc,
                                    picName,
                                    context,
                                    audioViewModel,
                                    showZuVieleDialog,
                                    erfolgTitel,
                                    showErfolgDialog,
                                    showFehlerDialog
                                )
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .background(schwarz1)
                        ) {
                            addSessionIcon()
                        }
                        // Gap to the back button, present only together with the plus button.
                        Spacer(modifier = Modifier.width(10.dp))

                    }
                    // Arrangement.End inside the outer SpaceBetween keeps the back button at the
                    // right edge whether or not the plus button is shown.
                    IconButton(
                        onClick = { navController.navigateUp() }, // navigate up!
                        modifier = Modifier.size(48.dp) // larger tap target
                    ) {
                        backIcon()
                    }

                }

            }

            // === Untere Spalte für Vorschauübersicht ===
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The caption and the 80 × 2dp accent line below it sit 12dp above the header's
                // bottom edge.
                Text(
                    text = libDesc,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                // feine Linie als Akzent

                    Box(
                        modifier = Modifier
                            .width(80.dp)
                            .height(2.dp)
                            .background(Color.White.copy(alpha = 0.85f))
                    )

            }
        }

// Floating Button unten rechts zum Hochscrollen
        if (showFab) {
            // Scrolls smoothly to index 0 in the screen's coroutine scope. The button itself is
            // shown or hidden by showFab.
            FloatingActionButton(
                onClick = {
                    // sanft zum Start scrollen
                    coroutineScope.launch { listState.animateScrollToItem(0) }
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

    }




}

/**
 * One lesson card: TITEL, then LANG in gold, then STEXT in smaller dim text, with a lock icon on
 * the right. Safe casts give empty text for missing or non-String values. AKTIV falls back to 0,
 * so a row without an Int AKTIV, for example one holding a Long, shows as locked.
 */
@Composable
fun BibliothekItems(
    bib: Map<String, Any>,
    onClick: () -> Unit
) {
    val titel = bib["TITEL"] as? String ?: ""
    val sText = bib["STEXT"] as? String ?: ""
    val lang = bib["LANG"] as? String ?: ""
    val aktiv = bib["AKTIV"] as? Int ?: 0


    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 4.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        border = BorderStroke(0.1.dp, rahm)
    ) {

// Hauptstruktur der Karte
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

// Text der Karte
            Column(modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Text(
                    text = titel,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans
                )
                Spacer(modifier = Modifier.height(1.dp))
                Text(
                    text = lang,
                    color = gold,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = OpenSans
                )
                Text(
                    text = sText,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    fontFamily = OpenSans

                )

            }
             // AKTIV 0 shows the closed lock; every other value, such as 1 or 2, shows the open
             // lock.
             if (aktiv == 0){
                 Icon(
                     imageVector = Icons.Default.Lock,
                     contentDescription = "Details anzeigen",
                     modifier = Modifier.size(18.dp),
                     tint = gold.copy(alpha = 0.7f)
                 )
             } else {
                 Icon(
                     painter = painterResource(R.drawable.outline_lock_open_right_24),
                     contentDescription = "Details anzeigen",
                     modifier = Modifier.size(20.dp),
                     tint = gold.copy(alpha = 0.7f)
                 )
             }

        }
    }
}

// Holt die Anzahl der Sessions im Hintergrund und entscheidet auf dem Main-Thread, welcher Dialog erscheint
private fun addSession(
    coroutineScope: CoroutineScope,
    dbManager: DatabaseManager,
    katId: Int,
    libDesc: String,
    picName: String,
    context: android.content.Context,
    audioViewModel: AudioViewModel,
    showZuVieleDialog: androidx.compose.runtime.MutableState<Boolean>,
    erfolgTitel: androidx.compose.runtime.MutableState<String>,
    showErfolgDialog: androidx.compose.runtime.MutableState<Boolean>,
    showFehlerDialog: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The count query runs on Dispatchers.IO so it stays off the main thread. The coroutine
    // belongs to the screen's scope and is cancelled with it.
    coroutineScope.launch(Dispatchers.IO) {
        val anzahl = dbManager.getSessionsCount()
        // Switches back to the main thread before writing the dialog states and running
        // AddSessionAction, which is also given the Android context.
        withContext(Dispatchers.Main) {
            // Order matters here. More than 3 sessions opens the too-many dialog, a count of -2
            // the error dialog, and every other value goes on to AddSessionAction.
            when {
                // Traced: a count of 4 stops here, while a count of 3 falls through to
                // AddSessionAction.
                anzahl > 3 -> showZuVieleDialog.value = true
                // Only exactly -2 matches here. Any other negative count, such as -1, reaches the
                // else branch.
                anzahl == -2 -> showFehlerDialog.value = true
                // Creates the session, schedules its downloads and refreshes the session list.
                else -> AddSessionAction(anzahl, dbManager, katId, libDesc, picName, context, audioViewModel,
                    showZuVieleDialog, erfolgTitel, showErfolgDialog, showFehlerDialog)()
            }
        }
    }
}

/*
 * Shows the onboarding pages opened from the onboarding list: a full-screen picture looked up by
 * its resource name, and the list of ten levels. The picture screen records completion only when
 * it leaves the composition, so a page counts as seen once the user navigates away from it. The
 * level screen gives its database helper and view model to B5ResetDisposer through a
 * DisposableEffect. The level screen keeps the tapped level and a visibility flag in two pieces of
 * state, and its dialog appears only while both are set.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans

// Screen.Mockup: the picture of an onboarding page (items 1-4); leaving it ticks its item.
@Composable
fun MockupScreen(navController: NavController, fileName: String, entry: Int, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager across recompositions instead of building a new one each
    // time the screen recomposes.
    val dbHelper = remember { DatabaseManager(context) }
    // getIdentifier resolves the drawable by its name at run time and returns 0 when no drawable
    // has that name. For example, a fileName of "kalender" resolves only if a drawable called
    // kalender exists.
    val picture = context.resources.getIdentifier(fileName, "drawable", context.packageName)
    // The flag is written in onDispose, so it is set when the screen leaves the composition,
    // whether by the close button or system back. Keying on entry also disposes and marks the old
    // entry if the screen is recomposed with a different entry. Entries outside 1 to 4 record
    // nothing. Setting the view model field next to the database lets the onboarding list show the
    // check without reloading.
    DisposableEffect(entry) {
        onDispose {
            when (entry) {
                1 -> { dbHelper.updateB1(1); audioViewModel.b1 = 1 }
                2 -> { dbHelper.updateB2(1); audioViewModel.b2 = 1 }
                3 -> { dbHelper.updateB3(1); audioViewModel.b3 = 1 }
                4 -> { dbHelper.updateB4(1); audioViewModel.b4 = 1 }
            }
        }
    }
    Column(Modifier.fillMaxSize().background(schwarz1).padding(top = 40.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.End) {
            IconButton(onClick = { navController.navigateUp() }) { MockupSingletons.closeIcon() }
        }
        // A zero id means no drawable matched, and the screen then shows only the close row.
        if (picture != 0) {
            Image(painterResource(picture), fileName, Modifier.fillMaxSize().padding(16.dp), contentScale = ContentScale.Fit)
        }
    }
}

/**
 * The level number comes from the position in this list, so the text at index 0 is level 1, and
 * reordering the list renumbers the levels.
 */
private val levelTexts = listOf(
    "Zugang ab Buchung", "Ein Programm 6 Wochen lang täglich hören", "Eine erfolgreiche Empfehlung",
    "Zwei 5-Sterne-Bewertungen", "Drei erfolgreiche Empfehlungen", "Zwei Programme 6 Wochen lang täglich hören",
    "Video-Testimonial und 2 Social-Media-Kommentare", "7 aktive, zahlende Kunden", "6 Monate tägliche Nutzung",
    "10 direkte Empfehlungen + 1 Downline-Aktivierung"
)

// Screen.Level: the ten levels and what unlocks each; leaving it ticks its onboarding item (B5).
@Composable
fun LevelScreen(navController: NavController, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    val dbHelper = remember { DatabaseManager(context) }
    // Built once per screen. For example, the text at index 2 becomes LevelItem(3, "Level 3",
    // "Eine erfolgreiche Empfehlung").
    val items = remember { levelTexts.mapIndexed { i, text -> LevelItem(i + 1, "Level ${i + 1}", text) } }
    val selectedLevel = remember { mutableStateOf<LevelItem?>(null) }
    val showSheet = remember { mutableStateOf(false) }
    // Keyed on Unit, so B5ResetDisposer is created once when the screen enters the composition,
    // and the result it returns is disposed once when the screen leaves.
    DisposableEffect(Unit) { B5ResetDisposer(dbHelper, audioViewModel) }

    Column(Modifier.fillMaxSize().background(schwarz1).padding(top = 40.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Die Level", Modifier.weight(1f), color = gold, fontSize = 22.sp, fontFamily = OpenSans)
            IconButton(onClick = { navController.navigateUp() }) { LevelSingletons.closeIcon() }
        }
        // LevelItemSlots gets the items and both state holders, and the dialog below reads those
        // same holders.
        val slots = LevelItemSlots(items, selectedLevel, showSheet)
        LazyColumn(Modifier.padding(horizontal = 16.dp)) { items(items.size) { i -> with(slots) { Content(i) } } }
    }
    // The value is copied into a local val so the null check below smart-casts it, which reading
    // selectedLevel.value directly would not allow.
    val level = selectedLevel.value
    // Both the button and a dismiss clear only showSheet, while the last tapped level stays in
    // selectedLevel.
    if (showSheet.value && level != null) {
        AlertDialog(
            onDismissRequest = { showSheet.value = false },
            confirmButton = { TextButton(onClick = { showSheet.value = false }) { LevelSingletons.sheetCloseIcon() } },
            title = { Text(level.titel, color = gold, fontFamily = OpenSans) },
            text = { Text(level.beschreibung, color = Color.White, fontFamily = OpenSans) },
            containerColor = schwarz2
        )
    }
}

/** One level of the list: its title and what unlocks it. */
@Composable
fun LevelItemCard(level: LevelItem, onClick: () -> Unit) {
    // A tap anywhere on the card calls onClick, and the card itself keeps no selection state.
    Card(
        Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz2)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(level.titel, color = gold, fontSize = 15.sp, fontFamily = OpenSans)
            Spacer(Modifier.height(2.dp))
            Text(level.beschreibung, color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
        }
    }
}

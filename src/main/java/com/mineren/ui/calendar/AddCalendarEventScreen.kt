/*
 * Lists what can be booked on a date. One effect fills two states with row maps through
 * loadCalendarData, and a LazyColumn shows a header, one row per playlist, a second header and one
 * row per lesson. PlaylistItemContent and LektionItemContent receive the lists, the NavController
 * and the date, and draw each row by index. The rows read their text from the map keys TITEL, ANZ
 * and LANG, and fall back to empty text or 0 when a key is missing.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate

/** Screen.AddCalendarEvent: the playlists and lessons that can be booked on [selectedDate]. */
@Composable
fun AddCalendarEventScreen(navController: NavController, selectedDate: LocalDate) {
    val context = LocalContext.current
    val db = remember { DatabaseManager(context) }
    val playlists = remember { mutableStateOf(listOf<Map<String, Any>>()) }
    val lektionen = remember { mutableStateOf(listOf<Map<String, Any>>()) }
    // Keyed on Unit, it runs once per entry into composition. Until the states hold rows, both
    // sections show only their headers.
    LaunchedEffect(Unit) { loadCalendarData(db, playlists, lektionen) }

    Column(Modifier.fillMaxSize().background(schwarz1)) {
        Spacer(Modifier.height(51.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Termin hinzufügen", color = gold, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
            // popBackStack leaves for the previous screen on the back stack.
            IconButton(
                onClick = { navController.popBackStack() },
                content = AddEventListSingletons.closeIcon
            )
        }
        LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
            item(content = AddEventListSingletons.playlistsHeader)
            // Built anew each time the list content runs, from the current list value; each item
            // passes its index to invoke.
            val playlistContent = PlaylistItemContent(playlists.value, navController, selectedDate)
            items(playlists.value.size) { with(playlistContent) { invoke(it) } }
            item(content = AddEventListSingletons.lektionenHeader)
            val lektionContent = LektionItemContent(lektionen.value, navController, selectedDate)
            items(lektionen.value.size) { with(lektionContent) { invoke(it) } }
        }
    }
}

@Composable
fun AddEventSectionHeader(text: String) {
    Text(
        text, color = gold.copy(alpha = 0.7f), fontSize = 13.sp, fontWeight = FontWeight.Bold,
        fontFamily = OpenSans, modifier = Modifier.padding(vertical = 8.dp)
    )
}

@Composable
fun AddEventPlaylistItem(playlist: Map<String, Any>, onClick: () -> Unit) {
    // A missing ANZ shows "0 Tracks", and a TITEL that is not a String shows an empty title.
    AddEventRow(playlist["TITEL"] as? String ?: "", "${playlist["ANZ"] ?: 0} Tracks", onClick)
}

@Composable
fun AddEventLektionItem(lektion: Map<String, Any>, onClick: () -> Unit) {
    // A LANG that is not a String leaves the detail line empty.
    AddEventRow(lektion["TITEL"] as? String ?: "", lektion["LANG"] as? String ?: "", onClick)
}

@Composable
private fun AddEventRow(titel: String, detail: String, onClick: () -> Unit) {
    // Modifier order matters here. The outer 4 dp padding sits outside the card's background and
    // border, and clickable comes before the inner 12 dp padding, so a tap anywhere on the card
    // counts.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .background(schwarz2, RoundedCornerShape(10.dp))
            .border(0.5.dp, rahm.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
            .clickable(onClick = onClick).padding(12.dp)
    ) {
        Text(titel, color = gold, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
        Text(detail, color = gold.copy(alpha = 0.6f), fontSize = 12.sp, fontFamily = OpenSans)
    }
}

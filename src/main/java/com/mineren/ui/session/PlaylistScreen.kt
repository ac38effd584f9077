/*
 * Lists the playlists of one session from DatabaseManager in a lazy column, under a header that
 * opens the add screen or goes back. Each row is built through PlaylistItemContent, which receives
 * the loaded list, the database helper, the navigation controller, the session id, the view model,
 * the context and the state holder itself. PlaylistItem draws one playlist map as a card with
 * title, talk count and length.
 */
package com.mineren.ui.session

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans

// Screen.Playlist: the playlists of a session; a row opens its items, the bin deletes it, the plus
// creates a new one.
@Composable
fun PlaylistScreen(navController: NavController, sessionID: Int, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    val dbHelper = remember { DatabaseManager(context) }
    // The list is read once, when this composable first enters the composition. remember has no
    // key, so a different sessionID does not reload it.
    val playLists = remember { mutableStateOf<Any?>(dbHelper.getPlayLists(sessionID).toList()) }
    @Suppress("UNCHECKED_CAST")
    val items = playLists.value as List<Any?>
    Column(Modifier.fillMaxSize().background(schwarz1).padding(top = 40.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Playlists", Modifier.weight(1f), color = gold, fontSize = 22.sp, fontFamily = OpenSans)
            // The add route is built from this sessionID through Screen.PlaylistAdd.pass.
            IconButton(onClick = { navController.navigate(Screen.PlaylistAdd.pass(sessionID)) }) {
                Icon(Icons.Default.Add, "Playlist erstellen", tint = gold)
            }
            // playlistBackIcon is passed directly as the IconButton's content lambda.
            IconButton(onClick = { navController.navigateUp() }, content = playlistBackIcon)
        }
        val content = PlaylistItemContent(items, dbHelper, navController, sessionID, audioViewModel, context, playLists)
        // Inside LazyColumn, items(...) is the LazyListScope function taking a count, while
        // items.size is the local list. Each index i calls content with the item scope as its
        // first argument.
        LazyColumn { items(items.size) { i -> content(this, i) } }
    }
}

/** A playlist row: its title and item count; a tap opens it (onUpdateSession), the bin deletes it (onPlay). */
@Composable
fun PlaylistItem(item: Any?, dbHelper: DatabaseManager, onUpdateSession: () -> Unit, onPlay: () -> Unit) {
    // Each entry must be a Map; anything else throws ClassCastException here.
    val playlist = item as Map<*, *>
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clickable { onUpdateSession() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz2)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A missing or non-String TITEL shows as an empty title.
                Text(playlist["TITEL"] as? String ?: "", color = gold, fontSize = 15.sp, fontFamily = OpenSans)
                // ANZ and LANG are inserted through string templates, so a missing key shows as
                // "null".
                Text("${playlist["ANZ"]} Talks · ${playlist["LANG"]} Min", color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
            }
            IconButton(onClick = onPlay) { Icon(Icons.Default.Delete, "Löschen", tint = gold) }
        }
    }
}

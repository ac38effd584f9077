/*
 * Lists the user's playlists from the local database in a scrolling column, under a title row with
 * a back button. When the screen first composes, each database row gets a drawable id for its
 * session picture, and the resulting list is kept in a state holder. Every row gets a
 * PlayPlaylistAction and a DeletePlaylistAction built from its playlist. The delete action also
 * receives the state holder, so assigning a new list to it recomposes the column.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import com.mineren.ui.gold
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.schwarz1
import com.mineren.ui.session.PlaylistItem
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans

// Screen.Playlists: all own playlists; a row plays it (PlayItems), the bin deletes it.
@Composable
fun PlaylistsScreen(navController: NavController, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    // Remembered so that every recomposition reuses one DatabaseManager for the picture lookups,
    // the rows and the delete action.
    val dbHelper = remember { DatabaseManager(context) }
    // PlayItems shows the playlist's session picture (PICI), looked up as getPlayLists does.
    val playLists = remember {
        // With no remember key, this query runs only on first composition; later database changes
        // show up only if playLists.value is reassigned.
        mutableStateOf<List<Map<String, Any>>>(dbHelper.getPlayListsE().map { p ->
            val sid = p["SESSIONID"] as Int
            val pic = dbHelper.getLibImage(sid)
            // The name "30tage" starts with a digit and cannot be an Android resource name, so it
            // maps to "_0tage"; every other name passes unchanged.
            p + ("PICI" to getDrawableIdByName(if (pic == "30tage") "_0tage" else pic))
        })
    }
    Column(Modifier.fillMaxSize().background(schwarz1).padding(top = 40.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Meine Playlists", Modifier.weight(1f), color = gold, fontSize = 22.sp, fontFamily = OpenSans)
            IconButton(onClick = { navController.navigateUp() }, content = PlaylistsSingletons.backIcon)
        }
        LazyColumn {
            items(playLists.value.size) { i ->
                val playlist = playLists.value[i]
                PlaylistItem(playlist, dbHelper,
                    onUpdateSession = PlayPlaylistAction(playlist, navController, playlist["SESSIONID"] as Int),
                    onPlay = DeletePlaylistAction(playlist, dbHelper, audioViewModel, context, playLists))
            }
        }
    }
}

/*
 * Renders playlist rows in a lazy list and wires up their actions. The composable function shows
 * one track, with play and remove actions built from SelectTrackAction and RemoveTrackAction,
 * which write shared Compose state. The class is called once per index to show one playlist, with
 * an open action and a second action passed as onPlay.
 */
package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mineren.ui.tools.DatabaseManager
import android.content.Context
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel

@Composable
fun LazyItemScope.PlaylistItemContent(
    i: Int,
    items: List<Map<String, Any?>>,
    currentTrackIndex: MutableState<Int>,
    playerVisible: MutableState<Boolean>,
    dbHelper: DatabaseManager,
    playlistId: Int,
    trackList: MutableState<List<Map<String, Any?>>>
) {
    val track = items[i]
    // Missing or non-string fields fall back to empty strings.
    val title = track["TITEL"] as? String ?: ""
    val stext = track["STEXT"] as? String ?: ""
    val lang = track["LANG"] as? String ?: ""
    // For LANG "45" this gives "45 Minuten".
    val duration = "$lang Minuten"
    // This is the position in trackList, not in items, found by map equality; the first equal map
    // wins and a missing track gives -1.
    val actualIndex = trackList.value.indexOf(track)
    // Rebuilt whenever actualIndex changes, so a tap selects the track's current position.
    val onPlay = remember(currentTrackIndex, actualIndex, playerVisible) {
        SelectTrackAction(actualIndex, currentTrackIndex, playerVisible)
    }
    // trackList is not a key, so the action keeps the state object it first received.
    val onRemove = remember(track, dbHelper, playlistId) {
        RemoveTrackAction(track, dbHelper, playlistId, trackList)
    }
    PlaylistTrackItem(title, stext, duration, onPlay, onRemove)
}

/**
 * Invoked once per lazy-list index; items must hold maps, as the unchecked casts below assume.
 */
class PlaylistItemContent(
    private val items: List<Any?>,
    private val dbHelper: DatabaseManager,
    private val navController: NavController,
    private val sessionID: Int,
    private val audioViewModel: AudioViewModel,
    private val context: Context,
    private val playListState: MutableState<Any?>
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                                val item = items[index]
                                val itemID = (item as Map<String, *>)["ID"] as? Int ?: 0
                                // Recreated only when the item, navController or sessionID
                                // changes.
                                val onUpdateSession = remember(item, navController, sessionID) {
                                    PlaylistScreenOpenItems(item as Map<String, Any>, navController, sessionID)
                                }
                                // playListState is not a remember key, so the remembered action
                                // keeps the delegate it got on first composition until item,
                                // dbHelper, audioViewModel or context changes.
                                val onPlay = remember(item, dbHelper, audioViewModel, context) {
                                    // The cast is unchecked, so playListState must really hold a
                                    // list of maps.
                                    PlaylistScreenDeletePlaylist(item as Map<String, Any>, dbHelper, audioViewModel, context,
                                        playListState as MutableState<List<Map<String, Any>>>)
                                }
                                PlaylistItem(
                                    item = item,
                                    dbHelper = dbHelper,
                                    onUpdateSession = onUpdateSession,
                                    onPlay = onPlay
                                )
                            }
}

package com.mineren.ui.session

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

class PlaylistItemContent(
    private val items: List<Any?>,
    private val dbHelper: DatabaseManager,
    private val navController: NavController,
    private val sessionID: Int,
    private val audioViewModel: AudioViewModel,
    private val context: Context,
    private val playListDelegate: MutableState<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                                // index must lie within items.
                                val item = items[index]
                                // Each entry must be a Map, or this throws ClassCastException; a
                                // missing or non-Int "ID" becomes 0.
                                val itemID = (item as Map<String, *>)["ID"] as? Int ?: 0
                                // Rebuilt only when item, navController or sessionID changes.
                                val onUpdateSession = remember(item, navController, sessionID) {
                                    PlaylistItemAction1(item, navController, sessionID)
                                }
                                // playListDelegate is not a remember key, so the remembered action
                                // keeps the delegate it got on first composition until item,
                                // dbHelper, audioViewModel or context changes.
                                val onPlay = remember(item, dbHelper, audioViewModel, context) {
                                    PlaylistItemAction2(item, dbHelper, audioViewModel, context, playListDelegate)
                                }
                                PlaylistItem(
                                    item = item,
                                    dbHelper = dbHelper,
                                    onUpdateSession = onUpdateSession,
                                    onPlay = onPlay
                                )
                            }
}

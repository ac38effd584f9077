/*
 * Wraps one list row's click in a no-argument function object: the constructor captures the row's
 * audio URL, web URL and id along with the shared view model, scope, database manager, context and
 * preview state holders, and each call forwards them all to onItemClicked.
 */
package com.mineren.ui.audio

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import com.mineren.ui.tools.DatabaseManager

import kotlinx.coroutines.CoroutineScope

class ItemClickHandler(
    private val audioUrl: String,
    private val webUrl: String,
    private val itemId: Int,
    private val audioViewModel: AudioViewModel,
    private val scope: CoroutineScope,
    private val selectedUrl: MutableState<String>,
    private val dbHelper: DatabaseManager,
    private val context: Context,
    private val playingPreviewUrl: MutableState<String?>,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val isPreviewLoading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The row's own values go last, after the shared dependencies, matching the order
        // onItemClicked takes.
        onItemClicked(
            audioViewModel,
            scope,
            selectedUrl,
            dbHelper,
            context,
            playingPreviewUrl,
            previewPlayer,
            isPreviewLoading,
            audioUrl,
            webUrl,
            itemId
        )
    }
}

/*
 * Renders one row of a lazy list of loosely typed audio entries. Given an index, it reads the
 * entry as a string-keyed map and takes its sound URL, id and MP3 name. It compares the sound URL
 * with the shared selection and preview state to set the row's flags, then hands the row to
 * MusicItems with a remembered click handler.
 */
package com.mineren.ui.audio

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.mineren.ui.tools.DatabaseManager

import kotlinx.coroutines.CoroutineScope

class ItemContent(
    private val items: List<Any?>,
    private val audioViewModel: AudioViewModel,
    private val scope: CoroutineScope,
    private val dbHelper: DatabaseManager,
    private val context: Context,
    private val selectedUrl: MutableState<String>,
    private val playingPreviewUrl: MutableState<String?>,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val isPreviewLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) = run {
        // Throws ClassCastException if an entry is not a map; key and value types are not checked.
        @Suppress("UNCHECKED_CAST")
        val item = items[index] as Map<String, Any?>
        // A missing or non-string SOUND becomes an empty string, so all such rows share one URL
        // for matching.
        val audioUrl = (item["SOUND"] as? String).orEmpty()
        // Any numeric ID type is accepted; a missing or non-numeric ID becomes 0.
        val itemId = (item["ID"] as? Number)?.toInt() ?: 0
        val resolvedMp3 = item["MP3"] as? String
        // A null MP3 leaves the URL ending at the directory path.
        val webUrl = "https://audio-host.example/h_files/SOUND/${resolvedMp3 ?: ""}"
        // A row is never both playing and loading: both need the preview URL to match, and
        // isPreviewLoading decides which one is true.
        val isThisPlaying = playingPreviewUrl.value == audioUrl && !isPreviewLoading.value
        val isThisLoading = playingPreviewUrl.value == audioUrl && isPreviewLoading.value
        val isCurrentlySelected = selectedUrl.value == audioUrl
        // The handler is rebuilt only when one of these keys changes; the state holders are not
        // keys because the handler keeps references and reads them on click.
        val onClick: () -> Unit = remember(audioViewModel, scope, dbHelper, context, audioUrl, webUrl, itemId) {
            ItemClickHandler(audioUrl, webUrl, itemId, audioViewModel, scope, selectedUrl, dbHelper, context, playingPreviewUrl, previewPlayer, isPreviewLoading)
        }
        @Suppress("UNCHECKED_CAST")
        MusicItems(
            libr = item as Map<String, Any>,
            isPlaying = isThisPlaying,
            isLoading = isThisLoading,
            isSelected = isCurrentlySelected,
            onClick = onClick,
        )
    }
}

/*
 * Loads the track list for libId and the stored background music settings from the database into
 * Compose state and the view model.
 */
package com.mineren.ui.audio

import com.mineren.ui.tools.DatabaseManager

internal class PlaylistLoader(
    private val dbHelper: DatabaseManager,
    private val libId: Int,
    private val audioViewModel: AudioViewModel,
    private val playlist: androidx.compose.runtime.MutableState<List<AudioTrack>>,
    private val backgroundVolume: androidx.compose.runtime.MutableState<Float>
) {
    fun load() {
        playlist.value = dbHelper.getAllLibTracks(libId)
        audioViewModel.selectedBackgroundMusicUrl = dbHelper.getBackMusic()
        // The stored volume becomes both the saved value and the live state, so the two start
        // equal.
        audioViewModel.savedBackgroundVolume = dbHelper.getLoud().toFloat()
        backgroundVolume.value = audioViewModel.savedBackgroundVolume
    }
}

/*
 * Saves the entered profile locally under a fixed ID with the email lowercased, runs the
 * database's firstcall step, then queues audio downloads for two track libraries.
 */
package com.mineren.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState

import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.scheduleSessionDownload
import com.mineren.ui.tools.DatabaseManager

internal fun loginErfassenSaveAndSchedule(
    dbHelper: DatabaseManager,
    ipAdr: String,
    audioViewModel: AudioViewModel,
    context: Context,
    vornameState: MutableState<String>,
    nicknameState: MutableState<String>,
    emailState: MutableState<String>
) {
    dbHelper.update_persdata(100369, vornameState.value.trim(), nicknameState.value.trim(), emailState.value.trim().lowercase(), ipAdr)
    dbHelper.firstcall(audioViewModel)
    // Only each track's audioUrl is passed, and libraries 51 and 50 are scheduled as separate
    // batches.
    scheduleSessionDownload(context, dbHelper.getAllLibTracks(51).map { it.audioUrl })
    scheduleSessionDownload(context, dbHelper.getAllLibTracks(50).map { it.audioUrl })
}

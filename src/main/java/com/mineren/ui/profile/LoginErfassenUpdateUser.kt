/*
 * Stores the entered profile under the ID held in userID, then runs the database's firstcall step
 * with the audio view model.
 */
package com.mineren.ui.profile

import androidx.compose.runtime.MutableState

import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

import androidx.compose.runtime.MutableIntState

internal fun loginErfassenUpdateUser(
    dbHelper: DatabaseManager,
    userID: MutableIntState,
    ipAdr: String,
    audioViewModel: AudioViewModel,
    vornameState: MutableState<String>,
    nicknameState: MutableState<String>,
    emailState: MutableState<String>
) {
    // Unlike the save-and-schedule path, the email is trimmed but not lowercased.
    dbHelper.update_persdata(userID.intValue, vornameState.value.trim(), nicknameState.value.trim(), emailState.value.trim(), ipAdr)
    dbHelper.firstcall(audioViewModel)
}

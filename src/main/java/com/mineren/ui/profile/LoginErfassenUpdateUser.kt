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
    vornameDelegate: MutableState<String>,
    nicknameDelegate: MutableState<String>,
    emailDelegate: MutableState<String>
) {
    // Saves under whatever id userID holds when called; email is trimmed but keeps its case.
    dbHelper.update_persdata(userID.intValue, vornameDelegate.value.trim(), nicknameDelegate.value.trim(), emailDelegate.value.trim(), ipAdr)
    // firstcall runs only after the personal data is saved.
    dbHelper.firstcall(audioViewModel)
}

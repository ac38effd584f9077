/*
 * Suspending wrapper that runs checkPay with the database manager and audio view model from a
 * coroutine.
 */
package com.mineren.ui.favoriten

import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.checkPay

internal suspend fun runCheckPay(
    dbHelper: DatabaseManager,
    audioViewModel: AudioViewModel
) {
    checkPay(dbHelper, audioViewModel)
}

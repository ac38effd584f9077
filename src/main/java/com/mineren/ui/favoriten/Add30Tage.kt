package com.mineren.ui.favoriten

import android.content.Context
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

/**
 * Appends the "30 Tage Coaching" entry to the view model's session list while the user is within
 * the first 30 days; DatabaseManager.add30 does the work.
 */
fun add30Tage(audioViewModel: AudioViewModel, creDat: String, context: Context, dbHelper: DatabaseManager) {
    dbHelper.add30(audioViewModel, creDat)
}

/*
 * Adds a library category as a session, or refuses when anzahl counts more than one. It reports
 * each outcome only by setting one of the MutableState flags passed in, so the caller's
 * composition shows the matching dialog. The result of createSession chooses between the success
 * and error dialogs.
 */
package com.mineren.ui.library

import android.content.Context
import androidx.compose.runtime.MutableState
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.scheduleSessionDownload
import com.mineren.ui.favoriten.add30Tage
import com.mineren.ui.tools.DatabaseManager

internal class AddSessionAction(
  private val anzahl: Int,
  private val dbHelper: DatabaseManager,
  private val katId: Int,
  private val libDesc: String,
  private val picName: String,
  private val context: Context,
  private val audioViewModel: AudioViewModel,
  private val showZuVieleDialog: MutableState<Boolean>,
  private val erfolgTitel: MutableState<String>,
  private val showErfolgDialog: MutableState<Boolean>,
  private val showFehlerDialog: MutableState<Boolean>,
) {
  operator fun invoke() {
    // An anzahl of 0 or 1 goes on to create the session. An anzahl of 2 or more only raises the
    // too-many dialog and leaves the database untouched.
    if (anzahl > 1) {
      showZuVieleDialog.value = true
    } else {
      val result = dbHelper.createSession(katId, libDesc, picName)
      // Only a positive result downloads, switches the session, refreshes firstList, calls
      // add30Tage and shows the success title.
      if (result > 0) {
        val liste = dbHelper.getAllLibTracks(katId)
        // Every track URL of the category is handed to scheduleSessionDownload in one call.
        val files = liste.map { it.audioUrl }
        scheduleSessionDownload(context, files)
        dbHelper.update_sessionid(katId)
        audioViewModel.currentSessionID = katId
        audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)
        add30Tage(audioViewModel, audioViewModel.creDat, context, dbHelper)
        erfolgTitel.value = "Viel Erfolg mit $libDesc"
        showErfolgDialog.value = true
      } else {
        showFehlerDialog.value = true
      }
    }
  }
}

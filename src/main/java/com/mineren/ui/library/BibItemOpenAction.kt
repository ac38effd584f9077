/*
 * Click handler for a library entry. When AKTIV is 1 it opens the audio player for katId, pici and
 * the entry's WID; otherwise it sets showKeineSession.
 */
package com.mineren.ui.library

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.mineren.ui.favoriten.Screen

internal class BibItemOpenAction(
  private val bib: Map<String, Any>,
  private val navController: NavController,
  private val katId: Int,
  private val pici: Int,
  private val showKeineSession: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Both casts throw if WID or AKTIV is missing or is not an Int.
    val wid = bib["WID"] as Int
    if (bib["AKTIV"] as Int == 1) {
      navController.navigate(Screen.AudioPlayer.pass(katId, pici, wid))
    } else {
      showKeineSession.value = true
    }
  }
}

/*
 * Renders one report card per lazy-list index. On click, it looks up the entry's working item by
 * wid and opens the audio player with that item's session id and picture.
 */
package com.mineren.ui.session

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.tools.DatabaseManager

class BerichtItemContent(
    private val items: List<BerichtEintrag>,
    private val dbHelper: DatabaseManager,
    private val navController: NavController
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val eintrag = items[index]
        BerichtCard(
            eintrag = eintrag,
            onClick = {
                val folder = dbHelper.getWorkingItem(eintrag.wid)
                if (folder.isNotEmpty()) {
                    val pi = folder[0]
                    val piPlay = (pi["PIC"] as? String) ?: ""
                    val piPlayName = if (piPlay == "30tage") "_0tage" else piPlay
                    val picId = getDrawableIdByName(piPlayName)
                    // A SID that is not an Int falls back to the entry's own sid, and if the
                    // lookup returned no rows the click does nothing.
                    val sid = (pi["SID"] as? Int) ?: eintrag.sid
                    navController.navigate(Screen.AudioPlayer.pass(sid, picId, eintrag.wid))
                }
            }
        )
        Spacer(modifier = Modifier.height(10.dp))
    }
}

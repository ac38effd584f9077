/*
 * Reads first name, nickname and address from AudioViewModel and lists them read-only as label and
 * value pairs under a title row with a close button. A Meine Daten link below a divider navigates
 * to the editing screen.
 */
package com.mineren.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.OpenSans

// Screen.Profile: the stored personal data, with Meine Daten to change it.
@Composable
fun ProfilScreen(navController: NavController, audioViewModel: AudioViewModel) {
    Column(Modifier.fillMaxSize().background(schwarz1).padding(horizontal = 20.dp).padding(top = 51.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Persönliche Einstellungen", Modifier.weight(1f), color = gold, fontSize = 22.sp,
                fontWeight = FontWeight.Bold, fontFamily = OpenSans)
            // popBackStack removes this screen from the back stack. The close icon is the one
            // lambda held by ProfilSingletons.
            IconButton(onClick = { navController.popBackStack() }) {
                ProfilSingletons.closeIcon()
            }
        }
        Spacer(Modifier.height(24.dp))
        // The pairs keep a fixed order: Vorname, Nickname, E-Mail. Each gets a 13 sp rahm label, a
        // 16 sp white value and 12 dp of space after it.
        listOf("Vorname" to audioViewModel.vorName, "Nickname" to audioViewModel.nickName,
            "E-Mail" to audioViewModel.eMailAdr).forEach { (label, value) ->
            Text(label, color = rahm, fontSize = 13.sp, fontFamily = OpenSans)
            Text(value, color = Color.White, fontSize = 16.sp, fontFamily = OpenSans)
            Spacer(Modifier.height(12.dp))
        }
        HorizontalDivider(color = rahm.copy(alpha = 0.3f))
        // clickable comes before padding in the modifier chain, so the 16 dp above and below the
        // text are part of the tap area.
        Text("Meine Daten", color = gold, fontSize = 16.sp, fontFamily = OpenSans,
            modifier = Modifier.fillMaxWidth().clickable { navController.navigate(Screen.MeineDaten.route) }.padding(vertical = 16.dp))
    }
}

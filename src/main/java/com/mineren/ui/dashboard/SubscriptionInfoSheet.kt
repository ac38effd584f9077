/*
 * Shows a modal bottom sheet that tells a user without a membership that they are not yet a
 * member, with a title, a message and one gold button. Both the button and the sheet's own dismiss
 * request call onDismiss. The caller therefore controls visibility and must stop composing the
 * sheet in that callback for it to go away.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineren.ui.gold
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.OpenSans

/** The membership row's sheet for a user without membership; "Alles klar" closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionInfoSheet(onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = schwarz1) {
        // Horizontal centring lines up the title, message and button on one axis; the spacers
        // leave 12 dp below the title and 24 dp above the button.
        Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("mineRen Pro Mitgliedschaft", color = gold, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
            Spacer(Modifier.height(12.dp))
            Text("Du bist noch kein Mitglied.", color = Color.White, fontSize = 15.sp, fontFamily = OpenSans)
            Spacer(Modifier.height(24.dp))
            Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(containerColor = gold),
                content = SubscriptionInfoSingletons.okButtonText)
        }
    }
}

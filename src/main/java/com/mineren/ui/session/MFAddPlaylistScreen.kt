/*
 * Renders a full-screen form where the user types a playlist title of at most 20 characters and
 * confirms it with a button. The title and an error flag live in remembered Compose state. Each
 * accepted keystroke updates the title and clears the error, and the counter and red styling
 * recompose from that same state. On confirm, the title is validated, trimmed and passed to the
 * onErfassen callback, and then the screen pops itself off the navigation stack. The header's back
 * arrow pops the stack without calling the callback.
 */
package com.mineren.ui.session

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans

/**
 * onErfassen defaults to a no-op, so a caller that omits it still gets validation and navigation,
 * but the entered title is passed nowhere.
 */
@Composable
fun PlaylistAddScreen(
    navController: NavController,
    sessionID: Int,
    onErfassen: (String) -> Unit = {},
) {
    val context = LocalContext.current
    val manager = remember { DatabaseManager(context) }
    // Holds the text exactly as typed, including leading and trailing spaces; trimming happens
    // only at submit time.
    var titel by remember { mutableStateOf("") }
    // Becomes true only when the button is pressed with a blank title. It then drives the red
    // placeholder, the red unfocused border, isError and the message under the field.
    var titelFehler by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {
        // The column scrolls vertically, so the button stays reachable when the keyboard or a
        // short screen leaves too little height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 35.dp, bottom = 40.dp),
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier.size(width = 140.dp, height = 41.dp),
                    contentScale = ContentScale.Fit,
                )
                // navigateUp here leaves the screen without invoking onErfassen, so nothing is
                // handed back to the caller.
                IconButton(
                    onClick = { navController.navigateUp() },
                    modifier = Modifier.size(44.dp),
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Zurück",
                        tint = gold,
                    )
                }
            }

            Spacer(modifier = Modifier.height(44.dp))

            Text(
                text = "Playlist erstellen",
                color = gold,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans,
            )

            Spacer(modifier = Modifier.height(40.dp))

            OutlinedTextField(
                value = titel,
                onValueChange = { input ->
                    if (input.length <= 20) {
                        // Only a new value of 20 characters or fewer is accepted. A longer value
                        // is dropped whole rather than cut, so pasting 25 characters into an empty
                        // field leaves it empty instead of keeping the first 20.
                        titel = input
                        // The error clears on the first accepted edit, even if that edit still
                        // leaves the title blank, for example a single space.
                        if (titelFehler) titelFehler = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                placeholder = {
                    Text(
                        text = "Titel hier eingeben...",
                        color = if (titelFehler) Color.Red.copy(alpha = 0.7f)
                        else Color.White.copy(alpha = 0.4f),
                        fontFamily = OpenSans,
                    )
                },
                isError = titelFehler,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    cursorColor = gold,
                    focusedBorderColor = gold,
                    unfocusedBorderColor = if (titelFehler) Color.Red
                    else rahm.copy(alpha = 0.5f),
                    errorBorderColor = Color.Red,
                ),
                shape = RoundedCornerShape(12.dp),
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {

                // This text is always composed, empty when there is no error, so the row keeps two
                // children and SpaceBetween holds the counter at the right edge.
                Text(
                    text = if (titelFehler) "Titel ist erforderlich" else "",
                    color = Color.Red,
                    fontSize = 11.sp,
                    fontFamily = OpenSans,
                )

                // Counts raw characters, spaces included, so "  Rock " shows 7/20. The counter
                // turns red at 20/20, which is also the most the field accepts, so red marks the
                // limit being reached, never exceeded.
                Text(
                    text = "${titel.length}/20",
                    color = if (titel.length >= 20) Color.Red
                    else Color.White.copy(alpha = 0.4f),
                    fontSize = 11.sp,
                    fontFamily = OpenSans,
                )
            }

            Spacer(modifier = Modifier.height(48.dp))

            // This is the only validation point. A title of only whitespace such as "   " sets the
            // error and the screen stays open, while "  Rock " passes and is delivered as "Rock".
            Button(
                onClick = {
                    titelFehler = titel.isBlank()
                    if (!titelFehler) {
                        // The callback runs before navigateUp, so the caller receives the trimmed
                        // title while this screen is still on the back stack.
                        onErfassen(titel.trim())
                        // Navigation happens only on the success branch; a blank title keeps the
                        // user on the form with the error shown.
                        navController.navigateUp()
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(200.dp)
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = schwarz2,
                    contentColor = gold,
                ),
                border = BorderStroke(0.5.dp, rahm),
                content = addPlaylistButtonText
            )
        }

    }
}

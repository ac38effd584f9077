/*
 * Collects a first name, nickname and email in a Compose form, checks them locally, then on button
 * press runs a chain of helper calls in a coroutine and either shows a server message or navigates
 * to the main route. All field values, per-field error flags, the server message and a loading
 * flag live in remembered state inside one composable, and each field's change handler clears its
 * own flag and the server message. The button handler calls validate first, then passes the result
 * of loginErfassenPublicIp to loginErfassenRequestUser and branches on the returned string to
 * loginErfassenSaveAndSchedule, loginErfassenUpdateUser or an error text. The helper calls run on
 * Dispatchers.IO, while state writes and navigation stay on the scope's own dispatcher.
 */
package com.mineren.ui.profile

import android.content.Context
import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.mutableIntStateOf

/**
 * Screen-level composable. navController is used only to leave for Screen.Main after a successful
 * reply, and audioViewModel is passed unchanged to the save and update helpers.
 */
@Composable
fun LoginScreen(navController: NavController, audioViewModel: AudioViewModel) {
    // The context is needed both to build the DatabaseManager and to pass on to
    // loginErfassenSaveAndSchedule.
    val context = LocalContext.current
    // remember keeps one DatabaseManager across recompositions, so typing in a field does not
    // build a new one. It is used only by the two helpers that run after a server reply.
    val db = remember { DatabaseManager(context) }
    // The scope is tied to this composable's lifetime, so a launched request is cancelled if the
    // screen leaves composition before it finishes.
    val scope = rememberCoroutineScope()

    // Raw field text is kept untrimmed. Only the special-address comparison below trims and
    // lowercases the email.
    var vorname   by remember { mutableStateOf("") }
    // The nickname is checked locally for blankness and also sent to the request helper. Reply "3"
    // is the only case that rejects it.
    var nickname  by remember { mutableStateOf("") }
    var email     by remember { mutableStateOf("") }

    // Set only by validate and cleared by each field's onValueChange, so a red field stays red
    // until the user edits it or validates again.
    var vornameError  by remember { mutableStateOf(false) }
    var nicknameError by remember { mutableStateOf(false) }
    var emailError    by remember { mutableStateOf(false) }

    // An empty string means no server message. Any non-empty text shows the red card, and the
    // nickname and email fields also search it to decide whether to paint their borders red.
    var serverError  by remember { mutableStateOf("") }
    // True from a valid button press until the coroutine's finally block. While true, the button
    // is disabled and its label is swapped for a spinner.
    var isLoading    by remember { mutableStateOf(false) }

    // Evaluates all three checks before combining them, so every invalid field gets its flag in
    // one press instead of stopping at the first failure.
    fun validate(): Boolean {
        vornameError  = vorname.isBlank()
        nicknameError = nickname.isBlank()
        // A blank value short-circuits the pattern check. For example, "anna" is not blank but
        // fails Patterns.EMAIL_ADDRESS, so emailError becomes true and validate returns false.
        emailError    = email.isBlank() ||
                !Patterns.EMAIL_ADDRESS.matcher(email).matches()
        return !vornameError && !nicknameError && !emailError
    }

    // A full-screen box supplies the schwarz1 background behind the scrolling column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(schwarz1),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding is applied after verticalScroll, so the 30dp top and 40dp bottom insets scroll
        // with the content rather than staying fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 30.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Logo
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The logo is fitted inside a 100dp square and then clipped to 8dp rounded
                // corners.
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Maskottchen",
                    modifier = Modifier
                        .size(100.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Fit
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Überschrift
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                // The border is drawn on the full 40dp box and the padding follows it. So the gold
                // ring sits at the edge and the glyph fills the inner 24dp (40 minus 2 times 8).
                Icon(painter = painterResource(android.R.drawable.ic_menu_myplaces),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                        .border(1.5.dp, gold, CircleShape)
                        .padding(8.dp), tint = gold)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text       = "Meine Daten",
                    color      = gold,
                    fontSize   = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // Vorname
            OutlinedTextField(
                value         = vorname,
                onValueChange = { vorname = it; vornameError = false; serverError = "" },
                modifier      = Modifier.fillMaxWidth(),
                placeholder   = {
                    Text(
                        "Vornamen hier eingeben...",
                        color      = if (vornameError) Color.Red.copy(alpha = 0.7f)
                        else Color.White.copy(alpha = 0.4f),
                        fontFamily = OpenSans
                    )
                },
                isError      = vornameError,
                singleLine   = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape         = RoundedCornerShape(10.dp),
                colors        = OutlinedTextFieldDefaults.colors(
                    focusedTextColor        = Color.White,
                    unfocusedTextColor      = Color.White,
                    focusedContainerColor   = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    focusedBorderColor      = gold,
                    unfocusedBorderColor    = if (vornameError) Color.Red else rahm.copy(alpha = 0.5f),
                    errorBorderColor        = Color.Red,
                    cursorColor             = gold
                )
            )
            // This hint appears only after a failed validate. The first name has no server-side
            // error path.
            if (vornameError) {
                Text("Vorname ist erforderlich",
                    color = Color.Red, fontSize = 11.sp,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp))
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Nickname
            OutlinedTextField(
                value         = nickname,
                onValueChange = { nickname = it; nicknameError = false; serverError = "" },
                modifier      = Modifier.fillMaxWidth(),
                placeholder   = {
                    Text(
                        "Nickname hier eingeben...",
                        color      = if (nicknameError) Color.Red.copy(alpha = 0.7f)
                        else Color.White.copy(alpha = 0.4f),
                        fontFamily = OpenSans
                    )
                },
                isError      = nicknameError || serverError.contains("Nickname"),
                singleLine   = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape         = RoundedCornerShape(10.dp),
                colors        = OutlinedTextFieldDefaults.colors(
                    focusedTextColor        = Color.White,
                    unfocusedTextColor      = Color.White,
                    focusedContainerColor   = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    focusedBorderColor      = gold,
                    unfocusedBorderColor = if (nicknameError || serverError.contains("Nickname"))
                        Color.Red else rahm.copy(alpha = 0.5f),
                    errorBorderColor        = Color.Red,
                    cursorColor             = gold
                )
            )
            // Only the local blank check prints text here. A nickname rejected by the server
            // instead turns the border red through serverError.contains("Nickname") and is
            // explained in the card below.
            if (nicknameError) {
                Text("Nickname ist erforderlich",
                    color = Color.Red, fontSize = 11.sp,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp))
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Mailadresse
            OutlinedTextField(
                value         = email,
                onValueChange = { email = it; emailError = false; serverError = "" },
                modifier      = Modifier.fillMaxWidth(),
                placeholder   = {
                    Text(
                        "E-Mail hier eingeben...",
                        color      = if (emailError) Color.Red.copy(alpha = 0.7f)
                        else Color.White.copy(alpha = 0.4f),
                        fontFamily = OpenSans
                    )
                },
                isError      = emailError || serverError.contains("Mailadresse"),
                singleLine   = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape         = RoundedCornerShape(10.dp),
                colors        = OutlinedTextFieldDefaults.colors(
                    focusedTextColor        = Color.White,
                    unfocusedTextColor      = Color.White,
                    focusedContainerColor   = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    focusedBorderColor      = gold,
                    unfocusedBorderColor = if (emailError || serverError.contains("Mailadresse"))
                        Color.Red else rahm.copy(alpha = 0.5f),
                    errorBorderColor        = Color.Red,
                    cursorColor             = gold
                )
            )
            // Same split as the nickname: local failures print this line, while a server message
            // containing "Mailadresse" reddens the border and shows in the card.
            if (emailError) {
                Text("Gültige E-Mail-Adresse erforderlich",
                    color = Color.Red, fontSize = 11.sp,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp))
            }

            // Serverfehler
            if (serverError.isNotEmpty()) {
                // The spacer sits inside the condition, so the 12dp gap exists only while the card
                // is visible.
                Spacer(modifier = Modifier.height(12.dp))
                // The card shows whatever serverError holds: either one of the fixed taken-name
                // messages or the exception text from the catch block.
                Card(
                    modifier  = Modifier.fillMaxWidth(),
                    shape     = RoundedCornerShape(8.dp),
                    colors    = CardDefaults.cardColors(
                        containerColor = Color.Red.copy(alpha = 0.15f)
                    ),
                    border    = BorderStroke(
                        0.8.dp, Color.Red.copy(alpha = 0.6f))
                ) {
                    Text(
                        text     = serverError,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        color    = Color.Red,
                        fontSize = 13.sp,
                        fontFamily = OpenSans
                    )
                }
            }

            // Fixed 40dp gap between the last field, or the server card, and the button.
            Spacer(modifier = Modifier.height(40.dp))

            // Erfassen-Button
            Button(
                onClick = {
                    if (!validate()) return@Button
                    val userID = mutableIntStateOf(0)
                    serverError = ""
                    isLoading   = true
                    scope.launch {
                        // The try covers every helper call. A failure in any of them jumps to the
                        // catch and skips the later steps, so navigation never happens after an
                        // exception.
                        try {
                            // withContext suspends this coroutine until the IO work returns its
                            // result, so the following steps run strictly in order on the original
                            // dispatcher.
                            val ipAdresse = withContext(Dispatchers.IO) {
                                loginErfassenPublicIp()
                            }

                            // The result is logged under the "IP" debug tag, then passed to the
                            // request helper and to whichever save or update helper runs next.
                            Log.d("IP", "Öffentliche IP: $ipAdresse")

                            // The request helper gets the userID holder created for this press,
                            // plus new state wrappers around the email and nickname as they are at
                            // this moment.
                            val antwort = withContext(Dispatchers.IO) {
                                loginErfassenRequestUser(ipAdresse, userID, mutableStateOf(email), mutableStateOf(nickname))
                            }
                            // Branches on the exact reply string. "3" only sets the nickname
                            // message, and "4" depends on the email. Every other reply, including
                            // unexpected ones, takes the update path and navigates.
                            when (antwort) {
                                "3" -> serverError = "Der Nickname ist bereits vergeben"
                                "4" -> {
                                    // Trimming and lowercasing make the comparison ignore case and
                                    // surrounding spaces, so " Name@Host " compares as
                                    // "name@host". The helpers still receive the untrimmed email.
                                    val emailTrim = email.trim().lowercase()
                                    // Only this one fixed address is stored and navigated past on
                                    // reply "4". Any other email with that reply gets the taken
                                    // message instead.
                                    if (emailTrim == "admin@mail.example") {
                                        withContext(Dispatchers.IO) {
                                            // Receives the db, the first helper's result, the view
                                            // model and the context, plus the three current field
                                            // values wrapped in new state holders.
                                            loginErfassenSaveAndSchedule(db, ipAdresse, audioViewModel, context,
                                                mutableStateOf(vorname), mutableStateOf(nickname), mutableStateOf(email))
                                        }
                                        // This runs after withContext returns, so navigation
                                        // happens back on the scope's dispatcher, and only once
                                        // the save helper has completed without throwing.
                                        navController.navigate(Screen.Main.route) {
                                            // inclusive = true also pops the login destination
                                            // itself, so pressing back from main does not return
                                            // to this form.
                                            popUpTo(Screen.Login.route) { inclusive = true }
                                        }
                                    } else {
                                        // This exact text contains "Mailadresse", which is what
                                        // turns the email field's border red.
                                        serverError = "Die Mailadresse ist bereits vergeben"
                                    }
                                }
                                else -> {
                                // Unlike the special-address path, this call receives the same
                                // userID holder that loginErfassenRequestUser was given. Any value
                                // written into it there is visible here.
                                withContext(Dispatchers.IO) {
                                    loginErfassenUpdateUser(db, userID, ipAdresse, audioViewModel,
                                        mutableStateOf(vorname), mutableStateOf(nickname), mutableStateOf(email))
                                }
                                // Navigation aus Main-Thread
                                navController.navigate(Screen.Main.route) {
                                    // Same back-stack removal as the special-address path.
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            }
                        }
                        } catch (e: Exception) {
                            // Any exception's message is shown in the card. isLoading is not reset
                            // here because the finally block handles it.
                            serverError = "Verbindungsfehler: ${e.message}"
                        } finally {
                            // finally runs after success, after a rejected reply, after an
                            // exception and on cancellation, so the button always becomes usable
                            // again.
                            isLoading = false
                        }
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(200.dp)
                    .height(52.dp),
                enabled  = !isLoading,
                shape    = RoundedCornerShape(12.dp),
                colors   = ButtonDefaults.buttonColors(
                    containerColor         = schwarz2,
                    contentColor           = gold,
                    disabledContainerColor = schwarz2.copy(alpha = 0.5f),
                    disabledContentColor   = gold.copy(alpha = 0.4f)
                ),
                border = BorderStroke(0.5.dp, rahm)
            ) {
                // While loading, the disabled button shows a 20dp spinner in place of the label,
                // which fits inside the 52dp button height.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier    = Modifier.size(20.dp),
                        color       = gold,
                        strokeWidth = 2.dp
                    )
                } else {
                    // This label is shown whenever no request is in flight.
                    Text(
                        "Erfassen",
                        color      = gold,
                        fontSize   = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}

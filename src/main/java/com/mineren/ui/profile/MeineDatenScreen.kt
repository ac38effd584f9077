/*
 * Lets the user edit first name, nickname and e-mail address, prefilled from AudioViewModel, and
 * saves changes through a small HTTP API and the local DatabaseManager. Pressing Speichern runs
 * updateDaten. It validates locally, then picks one path. A changed nickname goes through
 * fetchNickName, which checks the name, saves it with updateNICK and then takes the e-mail path if
 * the address also changed. A changed address alone goes through fetchEMail and updateEMAIL.
 * Otherwise only the first name is stored locally. Every server call goes through apiGet, which
 * turns the JSON field "data" into an Int code. The outcome lands in serverError, serverOk and
 * isLoading, which the layout turns into field highlights, a red or green card and a disabled
 * button with a spinner.
 */
package com.mineren.ui.profile

import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.material3.IconButton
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
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.getPublicIp
import com.mineren.ui.tools.OpenSans
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.io.readText
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Composable
fun MeineDatenScreen(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager for the life of this composition instead of building a
    // new one on each recomposition.
    val databaseManager = remember { DatabaseManager(context) }
    // Coroutines from this scope are cancelled when the screen leaves the composition, so a save
    // in flight stops with it.
    val scope = rememberCoroutineScope()

    // The fields take their start values from the view model once. remember keeps the user's edits
    // across recompositions, and later changes to the view model do not reach these fields while
    // the screen is shown.
    var vorname by remember { mutableStateOf(audioViewModel.vorName) }
    var nickname by remember { mutableStateOf(audioViewModel.nickName) }
    var email by remember { mutableStateOf(audioViewModel.eMailAdr) }
    var vornameError by remember { mutableStateOf(false) }
    var nicknameError by remember { mutableStateOf(false) }
    var emailError by remember { mutableStateOf(false) }
    // An empty string means no server error. The layout and fetchNickName both test for emptiness,
    // and the Nickname and E-Mail fields search this text for keywords to decide whether to turn
    // red.
    var serverError by remember { mutableStateOf("") }
    var serverOk by remember { mutableStateOf(false) }
    // True while the save coroutine runs. It disables the button, so a second tap cannot start a
    // parallel save.
    var isLoading by remember { mutableStateOf(false) }

    // Originaldaten für Vergleich
    val originalNickname = audioViewModel.nickName
    // Unlike the states above, these two are read from the view model on every recomposition. They
    // are compared with trimmed input, so " Nick " against a stored "Nick" counts as unchanged.
    val originalEmail = audioViewModel.eMailAdr

    // ── Lokale Validierung ────────────────────────────────────────────────────

    fun validateLocal(): Boolean {
        vornameError  = vorname.isBlank()
        nicknameError = nickname.isBlank()
        emailError    = email.isBlank() ||
                !Patterns.EMAIL_ADDRESS.matcher(email).matches()
        return !vornameError && !nicknameError && !emailError
    }

    // Ruft die URL per GET auf und liefert das Feld "data" der JSON-Antwort als Zahl
    suspend fun apiGet(url: String): Int = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, so the blocking HTTP work stays off the main thread. Both
        // timeouts are 10000 ms, so a silent server fails after about ten seconds of connecting or
        // ten seconds of waiting while reading.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.requestMethod = "GET"
        connection.connect()
        val response = try {
            // HttpURLConnection throws when inputStream is read after an error status. The
            // disconnect in finally runs on success and failure alike.
            BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
        } finally {
            connection.disconnect()
        }
        // For a body such as {"data":"4"} this returns 4. A missing field or a non-number value
        // throws, and like the I/O errors above, that exception propagates to the catch in
        // updateDaten.
        JSONObject(response.trim()).getString("data").toInt()
    }

    // Saves the new nickname on the server. Only if the reply code is 1 does it write first name
    // and nickname to the local database and the view model. It sets no success flag itself;
    // fetchNickName does that afterwards when serverError is still empty.
    suspend fun updateNICK() {
        val url = "https://www.app-host.example/api/upd_nick.php?method=updnick&format=json&nick=" +
                URLEncoder.encode(nickname.trim(), "UTF-8") + "&userid=" + audioViewModel.userID
        if (apiGet(url) != 1) {
            serverError = "Fehler beim Speichern des Nicknames"
        } else {
            withContext(Dispatchers.IO) {
                // The local write also carries the current first name, so a first-name edit is
                // saved along with the nickname.
                databaseManager.updateNick(vorname.trim(), nickname.trim())
            }
            audioViewModel.vorName = vorname.trim()
            audioViewModel.nickName = nickname.trim()
        }
    }

    // Follows the same pattern as updateNICK for the address, but on code 1 it also sets serverOk,
    // because it is the last step of both save paths that reach it.
    suspend fun updateEMAIL() {
        val url = "https://www.app-host.example/api/upd_mail.php?method=updmail&format=json&mail=" +
                URLEncoder.encode(email.trim(), "UTF-8") + "&userid=" + audioViewModel.userID
        if (apiGet(url) != 1) {
            serverError = "Fehler beim Speichern der E-Mail"
        } else {
            withContext(Dispatchers.IO) {
                databaseManager.updateMail(vorname.trim(), email.trim())
            }
            audioViewModel.vorName = vorname.trim()
            audioViewModel.eMailAdr = email.trim()
            serverOk = true
        }
    }

    // Antwort 3 = bereits vergeben, 4 = frei
    suspend fun fetchEMail() {
        // Asks whether the trimmed address is free. URLEncoder keeps characters such as "+" or "&"
        // from breaking the query string. Only code 4 continues to updateEMAIL, so a successful
        // address change takes two requests.
        val url = "https://www.app-host.example/api/get_mail.php?method=checkmail&format=json&mail=" +
                URLEncoder.encode(email.trim(), "UTF-8")
        when (apiGet(url)) {
            3 -> serverError = "Die Mailadresse ist bereits vergeben"
            4 -> updateEMAIL()
            else -> serverError = "Unbekannter Fehler bei der E-Mail Prüfung"
        }
    }

    // Antwort 3 = bereits vergeben, 4 = frei; danach wird ggf. die E-Mail geprüft
    suspend fun fetchNickName() {
        val url = "https://www.app-host.example/api/get_nick.php?method=checknick&format=json&nick=" +
                URLEncoder.encode(nickname.trim(), "UTF-8")
        // Code 3 returns at once. Code 4 saves through updateNICK, which may itself fill
        // serverError if the save reply is not 1.
        when (apiGet(url)) {
            3 -> {
                serverError = "Der Nickname ist bereits vergeben"
                return
            }
            4 -> updateNICK()
            else -> serverError = "Unbekannter Fehler bei der Nickname Prüfung"
        }
        // A failed nickname check or save stops here, so no success follows the error.
        if (serverError.isNotEmpty()) return
        // Trimmed input equal to the stored address means there is nothing more to send. For
        // example, a nickname change with the address left as is ends here with the green card.
        if (email.trim() == originalEmail) {
            if (serverError.isEmpty()) serverOk = true
            return
        }
        // This is reached only after the nickname was saved and the address differs, so both
        // changes go to the server in turn. A taken address then reports an error while the new
        // nickname stays saved.
        fetchEMail()
    }

    // ── Kernlogik: Daten speichern ────────────────────────────────────────────
    //
    // Reihenfolge & Bedingungen:
    //
    // 1) Nickname geändert?
    //     → Ja: fetchNickName() → frei → Nickname speichern → DB lokal speichern
    //     → Existiert → Fehler "Nickname bereits vergeben"
    //     → danach, falls Email geändert: weiter wie 2
    //
    // 2) Email geändert?
    //     → Ja: fetchEMail() → frei → Email + Name speichern → DB lokal speichern
    //     → Existiert → Fehler "Mailadresse bereits vergeben"
    //
    // 3) Nur Vorname/Daten (beides nicht geändert): lokal speichern, Erfolgsmeldung

    fun updateDaten() {
        // Nothing is sent unless all three fields pass; the flags set by validateLocal show the
        // reasons under the fields.
        if (!validateLocal()) return

        // Clearing both result flags first keeps an earlier error or success card from staying up
        // during the new attempt. isLoading disables the button until the finally below.
        serverError = ""; serverOk = false; isLoading = true

        // Lookup: öffentliche IP
        scope.launch(Dispatchers.IO) {
            // This lookup runs in its own coroutine alongside the save. Nothing waits for it, and
            // its result only goes to the debug log.
            val publicIp = getPublicIp()
            Log.d("IP", "Öffentliche IP: $publicIp")
        }

        // This coroutine runs in the composition's context, so the state writes inside happen
        // there, while network and database work hop to Dispatchers.IO.
        scope.launch {
            try {
                // The branches are tested in order. When nickname and address both changed, only
                // the first branch runs, and fetchNickName handles the address too.
                when {
                    // ── 1) Nickname wurde geändert ────────────────────────
                    nickname.trim() != originalNickname -> fetchNickName()

                    // ── 2) Email wurde geändert ───────────────────────────
                    email.trim() != originalEmail -> fetchEMail()

                    // ── 3) Nur Vorname/andere Daten ───────────────────────
                    else -> {
                        withContext(Dispatchers.IO) {
                            // Neither nickname nor address changed, so no request is sent and only
                            // the local record is updated. The helper gets the current first name
                            // wrapped in a new MutableState.
                            meineDatenUpdateVorname(databaseManager, mutableStateOf(vorname))
                        }
                        audioViewModel.vorName = vorname.trim()
                        serverOk = true
                    }
                }
            } catch (e: Exception) {
                // Any exception from apiGet, the local database or the JSON parsing ends up here,
                // e.g. a timeout or an HTTP error status. Its message is shown in the red card.
                serverError = "Verbindungsfehler: ${e.message}"
            } finally {
                // Runs after success, error and exception alike, so the button always comes back
                // enabled.
                isLoading = false
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {
        // verticalScroll keeps all fields and the button reachable on screens too short for the
        // whole column.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp).padding(top = 51.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── Header ───────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier.size(width = 120.dp, height = 36.dp).clip(CircleShape),
                    contentScale = ContentScale.Fit
                )
                // navigateUp leaves without saving, and unsaved edits are lost with this screen's
                // remembered state.
                IconButton(
                    onClick = { navController.navigateUp() },
                    modifier = Modifier.size(44.dp)
                ) {
                    Icon(
                        painter = painterResource(id = android.R.drawable.ic_menu_revert),
                        contentDescription = "Zurück",
                        tint = gold,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // ── Titel ────────────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Box(
                    modifier = Modifier.size(44.dp).border(1.5.dp, gold, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = android.R.drawable.ic_menu_myplaces),
                        contentDescription = null, modifier = Modifier.size(24.dp), tint = gold
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text("Meine Daten", color = gold, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
            }

            Spacer(modifier = Modifier.height(32.dp))

            // ── Vorname ──────────────────────────────────────────────
            OutlinedTextField(
                value = vorname,
                onValueChange = {
                    vorname = it; if (vornameError) vornameError = false
                    serverError = ""; serverOk = false
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Vorname") },
                placeholder = { Text("Ihr Vorname") },
                isError = vornameError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(10.dp),
                colors = textFieldColors(isError = vornameError)
            )
            // FieldError appears only for local validation; server errors for this field show in
            // the card below instead.
            if (vornameError) FieldError("Vorname ist erforderlich")

            Spacer(modifier = Modifier.height(12.dp))

            // ── Nickname ─────────────────────────────────────────────
            OutlinedTextField(
                value = nickname,
                onValueChange = {
                    nickname = it; if (nicknameError) nicknameError = false
                    serverError = ""; serverOk = false
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Nickname") },
                placeholder = { Text("Ihr Nickname") },
                isError = nicknameError || serverError.contains("Nickname"),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(10.dp),
                colors = textFieldColors(isError = nicknameError || serverError.contains("Nickname"))
            )
            if (nicknameError) FieldError("Nickname ist erforderlich")

            Spacer(modifier = Modifier.height(12.dp))

            // ── E-Mail ───────────────────────────────────────────────
            val emailIsError = emailError || serverError.contains("Mailadresse")
            // emailIsError is computed once for both isError and colors. Of the e-mail server
            // messages, only the taken-address one contains "Mailadresse", so a failed save or an
            // unknown reply shows the card without marking this field red.
            OutlinedTextField(
                value = email,
                onValueChange = {
                    email = it; if (emailError) emailError = false
                    serverError = ""; serverOk = false
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("E-Mail Adresse") },
                placeholder = { Text("Ihre E-Mail Adresse") },
                isError = emailIsError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(10.dp),
                colors = textFieldColors(isError = emailIsError)
            )
            if (emailError) FieldError("Gültige E-Mail-Adresse erforderlich")

            // ── Server-Ergebnis ──────────────────────────────────────
            if (serverError.isNotEmpty()) {
                // The red card shows whatever text serverError holds, including exception messages
                // from the catch in updateDaten.
                Spacer(modifier = Modifier.height(12.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Red.copy(alpha = 0.15f)),
                    border = BorderStroke(0.8.dp, Color.Red.copy(alpha = 0.6f))
                ) {
                    Text(serverError, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        color = Color.Red, fontSize = 13.sp, fontFamily = OpenSans)
                }
            }
            // One save never sets both flags: every path that sets serverOk either checks for an
            // empty serverError first or follows a step that left it empty.
            if (serverOk) {
                Spacer(modifier = Modifier.height(12.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Green.copy(alpha = 0.1f)),
                    border = BorderStroke(0.8.dp, Color.Green.copy(alpha = 0.5f))
                ) {
                    Text("✓ Daten erfolgreich gespeichert", modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        color = Color.Green, fontSize = 13.sp, fontFamily = OpenSans)
                }
            }

            Spacer(modifier = Modifier.height(40.dp))

            // ── Speichern-Button ─────────────────────────────────────
            Button(
                onClick = {
                    updateDaten()
                },
                modifier = Modifier.align(Alignment.CenterHorizontally).width(200.dp).height(52.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = schwarz2, contentColor = gold,
                    disabledContainerColor = schwarz2.copy(alpha = 0.5f),
                    disabledContentColor = gold.copy(alpha = 0.4f)
                ),
                border = BorderStroke(0.5.dp, rahm)
            ) {
                // While isLoading is true, the button shows a 20 dp spinner in place of the label,
                // matching its disabled state.
                if (isLoading) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = gold, strokeWidth = 2.dp)
                } else {
                    Text("Speichern", color = gold, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = OpenSans)
                }
            }
        }
    }
}

/**
 * Draws 11 sp red text indented 4 dp, placed directly under the field it belongs to.
 */
@Composable
private fun FieldError(text: String) {
    Text(text, modifier = Modifier.padding(start = 4.dp, top = 2.dp),
        color = Color.Red, fontSize = 11.sp)
}

@Composable
private fun textFieldColors(isError: Boolean) = OutlinedTextFieldDefaults.colors(
    focusedTextColor        = Color.White,
    unfocusedTextColor      = Color.White,
    focusedContainerColor   = schwarz2,
    unfocusedContainerColor = schwarz2,
    focusedBorderColor      = gold,
    unfocusedBorderColor    = if (isError) Color.Red else rahm.copy(alpha = 0.5f),
    errorBorderColor        = Color.Red,
    cursorColor             = gold,
    focusedLabelColor       = gold,
    unfocusedLabelColor     = rahm
)

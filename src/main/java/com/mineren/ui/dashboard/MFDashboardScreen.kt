/*
 * Builds the dashboard tab and handles cancelling a membership. It refreshes the user's stats from
 * the local database into the AudioViewModel, then shows the level, sessions, play time and topic
 * count. Below that is a list of menu cards, and each card either navigates, opens the
 * subscription sheet or opens a cancel dialog. Confirming that dialog launches removeMember on the
 * IO dispatcher. removeMember sends an HTTP GET and, on status 200, writes storno = 1 both to the
 * view model and through DatabaseManager. The screen state is held in two remembered flags plus
 * the view model fields that both functions read and write.
 */
package com.mineren.ui.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Composable for the dashboard tab. It reads every displayed value from audioViewModel after
 * asking DatabaseManager to refresh it. The only local state is whether the cancel dialog or the
 * subscription sheet is open. Navigation goes through navController using either fixed Screen
 * routes or WebView routes built with Screen.WebView.pass.
 */
@Composable
fun SettingsTabContent(
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context   = LocalContext.current
    // Remembered so that one DatabaseManager is kept across recompositions. Without remember, a
    // new instance would be built on every recomposition.
    val dbManager = remember { DatabaseManager(context) }
    // This scope belongs to the composition, so coroutines launched in it are cancelled once this
    // content leaves the composition, including a storno request still in progress.
    val scope     = rememberCoroutineScope()

    // The stats are read fresh from the database each time the tab opens.
    remember { dbManager.refreshDashBoard(audioViewModel) }
    // These are plain reads taken at composition time. gesplays is passed straight to Text below,
    // so it is already a String. The other values are converted with toString().
    val vorName   = audioViewModel.vorName
    val gessess   = audioViewModel.gessess
    val gesplays  = audioViewModel.gesplays
    val themen    = audioViewModel.themen
    val lvl       = audioViewModel.lvl
    // Picks singular or plural wording. For example, themen = 1 gives "Thema bearbeitet", while 0
    // or 3 gives "Themen bearbeitet".
    val levelText = if (themen == 1) "Thema bearbeitet" else "Themen bearbeitet"
    // These flags survive recomposition but reset to false when the tab leaves the composition, so
    // an open dialog or sheet does not come back on return.
    var showSubscriptionSheet by remember { mutableStateOf(false) }
    var showCancelDialog      by remember { mutableStateOf(false) }

    if (showCancelDialog) {
        AlertDialog(
            onDismissRequest = { showCancelDialog = false },
            containerColor   = com.mineren.ui.schwarz1,
            shape            = RoundedCornerShape(16.dp),
            modifier         = Modifier.border(
                width = 0.5.dp,
                color = rahm,
                shape = RoundedCornerShape(16.dp)
            ),
            title = {
                Text(
                    text       = "Mitgliedschaft beenden?",
                    color      = gold,
                    fontSize   = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
            },
            text = {
                Text(
                    text       = "Bist du sicher, dass du deine Mitgliedschaft beenden m\u00f6chtest? Dieser Vorgang kann nicht r\u00fcckg\u00e4ngig gemacht werden.",
                    color      = Color.White,
                    fontSize   = 14.sp,
                    fontFamily = OpenSans
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showCancelDialog = false
                    scope.launch(Dispatchers.IO) {
                        // The flag is cleared before the launch, so the dialog closes at once
                        // instead of waiting up to the network timeouts. removeMember already
                        // catches Exception internally, and this outer catch logs under the same
                        // "Storno" tag.
                        try {
                            removeMember(audioViewModel.userID, dbManager, audioViewModel)
                        } catch (e: Exception) {
                            android.util.Log.e("Storno", "removeMember Fehler: ${e.message}")
                        }
                    }
                }) {
                    Text(
                        text       = "Ja, beenden",
                        color      = gold,
                        fontFamily = OpenSans
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showCancelDialog = false }) {
                    Text(
                        text       = "Abbrechen",
                        color      = rahm,
                        fontFamily = OpenSans
                    )
                }
            }
        )
    }

    // padding(bottom) comes after verticalScroll, so the 140 dp is added inside the scrolled
    // content. This lets the last menu card scroll clear of anything overlaying the bottom of the
    // screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(schwarz1)
            .verticalScroll(rememberScrollState())
            .padding(bottom = 140.dp),
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start
    ) {
        // Fixed top gap before the header row. It does not depend on window insets.
        Spacer(modifier = Modifier.height(51.dp))
        // ── Header ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Image(
                painter            = painterResource(id = R.drawable.mfixxlogo),
                contentDescription = "Logo",
                modifier           = Modifier.size(width = 120.dp, height = 36.dp),
                contentScale       = ContentScale.Fit
            )
            Text(
                text       = "Dashboard",
                color      = gold,
                fontSize   = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // ── Begr\u00fcssung ──
        Text(
            text       = "Dein aktuelles Level\n$vorName",
            modifier   = Modifier.fillMaxWidth(),
            color      = gold,
            fontSize   = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = OpenSans,
            textAlign  = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(24.dp))

        // ── Krone mit Level ──
        Row(
            modifier          = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // The tint recolours the crown drawables in gold, whatever colours are stored in the
            // resources.
            Icon(
                painter            = painterResource(id = R.drawable.krone1),
                contentDescription = "Zweig links",
                modifier           = Modifier.size(80.dp),
                tint               = gold
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Shows the raw level number. The same lvl value later decides whether the
                // membership card offers cancellation.
                Text(
                    text       = lvl.toString(),
                    color      = Color.White,
                    fontSize   = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
                Text(
                    text       = "Level",
                    color      = Color.White,
                    fontSize   = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Icon(
                painter            = painterResource(id = R.drawable.krone2),
                contentDescription = "Zweig rechts",
                modifier           = Modifier.size(80.dp),
                tint               = gold
            )
        }

        Spacer(modifier = Modifier.height(22.dp))

        // ── Statistiken links / rechts ──
        Row(
            modifier              = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.Top
        ) {
            // Left column of the stats row. SpaceBetween pushes it and the play-time column to
            // opposite sides within the 32 dp horizontal padding.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text       = gessess.toString(),
                    color      = gold,
                    fontSize   = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
                Text(
                    text      = "Abgespielte\nSessions",
                    color     = Color.White.copy(alpha = 0.7f),
                    fontSize  = 13.sp,
                    fontFamily = OpenSans,
                    textAlign  = TextAlign.Center
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Shown unchanged, so any formatting of the play time has to be done before it
                // reaches the view model.
                Text(
                    text       = gesplays,
                    color      = gold,
                    fontSize   = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )
                Text(
                    text      = "Gesamte\nSpielzeit",
                    color     = Color.White.copy(alpha = 0.7f),
                    fontSize  = 13.sp,
                    fontFamily = OpenSans,
                    textAlign  = TextAlign.Center
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        Column(
            modifier            = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text       = themen.toString(),
                color      = gold,
                fontSize   = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
            Text(
                text      = levelText,
                color     = Color.White.copy(alpha = 0.7f),
                fontSize  = 13.sp,
                fontFamily = OpenSans
            )
        }

        Spacer(modifier = Modifier.height(22.dp))

        // ── Men\u00fc-Eintr\u00e4ge ──
        val membershipActive = audioViewModel.lvl > 0
        // Both flags are re-read on each composition. After a successful removeMember sets storno
        // = 1, the next composition shows the cancelled title and disables that card.
        val membershipCancelled = audioViewModel.storno > 0
        // Cancellation is checked first, so it takes priority over an active level. For example,
        // lvl = 3 with storno = 1 gives "Mitgliedschaft beendet", lvl = 3 with storno = 0 gives
        // "Du bist bereits Mitglied", and lvl = 0 with storno = 0 gives the Pro offer.
        val membershipTitle = when {
            membershipCancelled -> "Mitgliedschaft beendet"
            membershipActive    -> "Du bist bereits Mitglied"
            else                -> "mineRen Pro Mitgliedschaft"
        }
        // The third element of each Triple is a routing key. "disabled", "storno", "webview",
        // "proven", "google" and "beats" are handled specially in the click handler, and any other
        // value is treated as a navigation route.
        val menuItems = listOf(
            Triple(Icons.Default.Star, membershipTitle, if (membershipCancelled) "disabled" else if (membershipActive) "storno" else "webview"),
            Triple(Icons.Default.Settings, "Pers\u00f6nliche Einstellungen", Screen.Profile.route),
            Triple(Icons.Default.PlayArrow, "Meine erstellten Playlists", Screen.Playlists.route),
            Triple(Icons.Default.Share, "Bewerten bei ProvenExpert", "proven"),
            Triple(Icons.Default.Share, "Bewerten bei Google", "google"),
            Triple(Icons.Default.Place, "Frequenzmusik-Solfeggio-Binaurale Beats", "beats")

        )

        // Each item becomes one card followed by a 10 dp gap, in list order.
        for (item in menuItems) {
            val (icon, label, route) = item
            // Keys are matched in order. Any key not listed here and not equal to "disabled" is
            // passed straight to navController.navigate, so a new sentinel key must be added to
            // this chain or it will be navigated to as a route.
            DashboardMenuItem(icon = icon, label = label, onClick = {
                if (route == "webview") {
                    showSubscriptionSheet = true
                } else if (route == "storno") {
                    showCancelDialog = true
                } else if (route == "google") {
                    // Screen.WebView.pass takes a URL and a page title. Both review entries open
                    // inside the app's WebView route rather than an external browser.
                    navController.navigate(Screen.WebView.pass("https://www.google.com/search?hl=de-de&q=example+company+rezensionen", "Bewerten bei Google"))
                } else if (route == "proven") {
                    navController.navigate(Screen.WebView.pass("https://www.provenexpert.com/example-company/", "Bewerten bei ProvenExpert"))
                } else if (route == "beats") {
                    navController.navigate(Screen.Solfeggio.route)
                } else if (route != "disabled") {
                    navController.navigate(route)
                }
            })
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

    // The sheet is emitted after the Column, and dismissing it only resets the flag that opened
    // it.
    if (showSubscriptionSheet) {
        SubscriptionInfoSheet(onDismiss = { showSubscriptionSheet = false })
    }
}

// ============================================================
// Dashboard Menü-Eintrag
// ============================================================

@Composable
fun DashboardMenuItem(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    // Shared menu card. Because clickable comes after padding in the modifier chain, the 10 dp
    // horizontal margin is not part of the click target.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp)
            .clickable(onClick = onClick),
        shape  = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        border = BorderStroke(0.5.dp, rahm)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // A 34 dp circle with a rahm outline that frames the 22 dp icon.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .border(1.dp, rahm, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The label doubles as the icon's content description, so screen readers announce
                // the same text as the visible label.
                Icon(
                    imageVector        = icon,
                    contentDescription = label,
                    modifier           = Modifier.size(22.dp),
                    tint               = gold
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text       = label,
                color      = gold,
                fontSize   = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans
            )
        }
    }
}

/**
 * Asks the server to cancel the membership of userId with a blocking HttpURLConnection, so it
 * needs a background thread; the caller uses Dispatchers.IO. Only status 200 changes any state,
 * and every exception is caught and logged, so callers never see a failure.
 */
suspend fun removeMember(
    userId: Int,
    dbHelper: DatabaseManager,
    audioViewModel: AudioViewModel
) {
    try {
        // userId is an Int, so its decimal string contains only digits and possibly a minus sign
        // and needs no URL encoding.
        val encodedUserIdmod = "$userId"
        val urlStr = "https://www.app.example/api/upd_storno.php" +
                "?method=updstorno&format=json&userid=$encodedUserIdmod"
        val url = URL(urlStr)
        val conn = url.openConnection() as HttpURLConnection
        // Both timeouts are in milliseconds. A stalled server can take up to 10 s to connect plus
        // 10 s per read before an exception reaches the catch block.
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.connect()

        val responseCode = conn.responseCode
        // HttpURLConnection throws when inputStream is read on a status of 400 or above. Such
        // responses end in the catch block, and the else branch below only sees other non-200
        // codes.
        val responseBody = conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        android.util.Log.d("Storno", "Response: $responseCode | $responseBody")

        // Only the status code is checked; the response body is logged but not parsed. storno is
        // set in memory first so the UI can switch, and then it is persisted.
        if (responseCode == 200) {
            // storno live setzen
            audioViewModel.storno = 1
            // Writes the cancelled state to the local database, so a later refreshDashBoard can
            // restore storno after the view model is recreated.
            dbHelper.updateStorno(1)
            android.util.Log.d("Storno", "Mitgliedschaft beendet für userId=$userId")
        } else {
            android.util.Log.e("Storno", "Server Fehler: $responseCode")
        }

    } catch (e: Exception) {
        // Covers connection, timeout and stream failures. In that case neither the view model nor
        // the database is changed, so the card still offers cancellation.
        android.util.Log.e("Storno", "removeMember Fehler: ${e.message}")
    }
}

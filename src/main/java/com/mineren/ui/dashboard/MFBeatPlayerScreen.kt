/*
 * Shows a player screen for items loaded from a local database and controls a separate player
 * service purely through intents, without playing audio itself. On first composition it reads the
 * items on a background thread and converts them. It then sends their audio URLs and titles, with
 * the start index, to the service as one load-playlist command. The service reports playback back
 * through a local broadcast receiver that writes into the remembered state holders. Those holders
 * drive the title, slider, time labels and play/pause button. Each transport button, seek and
 * close sends its own action through sendToSolfegioService.
 */
package com.mineren.ui.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.SimpleThinSlider
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.library.KaleidoskopPlayer
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── SolfegioPlayerScreen ──────────────────────────────────────────────────────

@Composable
fun SolfegioPlayerScreen(
    navController: NavController,
    audioViewModel: AudioViewModel,
    startIndex: Int = 0
) {
    val ctx = LocalContext.current
    // Remembered so that recomposition reuses one manager instead of creating a new one each time.
    val dbMgr = remember { DatabaseManager(ctx) }

    // These holders are shared by the load effect, the state receiver and the UI. isBuffering
    // starts true, so the play button shows a spinner until the receiver reports otherwise.
    val beatsState        = remember { mutableStateOf<List<BeatItem>>(emptyList()) }
    val ladeState         = remember { mutableStateOf(true) }
    val isPlaying         = remember { mutableStateOf(false) }
    val isBuffering       = remember { mutableStateOf(true) }
    val positionMs        = remember { mutableStateOf(0L) }
    val dauerMs           = remember { mutableStateOf(0L) }
    // Starts at startIndex and is afterwards written by the receiver, so the shown title follows
    // the item the service reports.
    val currentIndexState = remember { mutableStateOf(startIndex) }
    val showKaleidoskop   = remember { mutableStateOf(false) }
    val kaleidoskopCount  = remember { mutableStateOf(0) }

    val currentIndex = currentIndexState.value
    val beats        = beatsState.value
    // getOrNull gives null before the list is loaded or when the index is outside it (for example
    // index 5 with 3 items), and the title then falls back to an empty string.
    val beat         = beats.getOrNull(currentIndex)

    // The Unit key runs this once per entry into composition, so a later change of startIndex does
    // not reload or resend the playlist.
    LaunchedEffect(Unit) {
        // The database read runs on the IO dispatcher. The state writes below happen after
        // returning to the composition's dispatcher.
        val rawData = withContext(Dispatchers.IO) { loadRaw(dbMgr) }
        Log.d("SolfegioPlayer", "=== DB RAW WERTE (${rawData.size} Items) ===")
        rawData.take(3).forEachIndexed { i, m ->
            Log.d("SolfegioPlayer", "RAW[$i] ID=${m["ID"]} TITEL=${m["TITEL"]} MP3=[${m["MP3"]}] TYP=${m["TYP"]}")
        }
        val items   = rawData.map { it.toBeatItem() }
        Log.d("SolfegioPlayer", "=== NACH KONVERTIERUNG ===")
        items.take(3).forEachIndexed { i, item ->
            Log.d("SolfegioPlayer", "ITEM[$i] titel=${item.titel} mp3=[${item.mp3}] audioUrl=[${item.getAudioUrl()}]")
        }

        // Both values are set before the empty check, so the loading spinner ends even when no
        // items were found.
        beatsState.value = items
        ladeState.value  = false

        // With an empty list nothing is sent to the service. The screen then shows an empty title
        // and the indeterminate bar.
        if (items.isEmpty()) {
            Log.e("SolfegioPlayer", "KEINE ITEMS – DB leer?")
            return@LaunchedEffect
        }

        // putStringArrayListExtra needs an ArrayList. Urls and titles are mapped from the same
        // list in the same order, so startIndex and every index i refer to the same item in both.
        val urls = java.util.ArrayList(items.map { b -> b.getAudioUrl() })
        Log.d("SolfegioPlayer", "=== URL LIST AN SERVICE ===")
        urls.take(3).forEachIndexed { i, url ->
            Log.d("SolfegioPlayer", "URL[$i] = [$url]")
        }

        sendToSolfegioService(ctx, "SOL_LOAD_PLAYLIST") {
            putStringArrayListExtra("urls", urls)
            putStringArrayListExtra("titles", java.util.ArrayList(items.map { b -> b.titel }))
            putExtra("startIndex", startIndex)
        }
    }

    // The receiver is given startIndex and the state holders it updates. The object returned at
    // the end is the dispose result that Compose runs when this screen leaves composition.
    DisposableEffect(Unit) {
        // Übernimmt den vom Service gemeldeten Wiedergabezustand
        val stateRx = SolfegioPlayerReceiver(startIndex, isPlaying, isBuffering, positionMs, dauerMs, currentIndexState)
        // The receiver only gets intents with this action that are sent through
        // LocalBroadcastManager in the same process.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(stateRx, IntentFilter("com.mineren.SOLFEGGIO_STATE"))
        SolfegioReceiverDisposable(ctx, stateRx)
    }

    Column(
        modifier            = Modifier.fillMaxSize().background(schwarz1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The background image is padded 80dp from the top inside a 280dp box, so the logo and
        // button row overlay the area above it.
        Box(
            modifier         = Modifier.fillMaxWidth().height(280.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Fallback-Grafik, falls die Ressource nicht verfügbar ist
            val bgResId = try {
                R.drawable.sol
            } catch (e: Exception) {
                android.R.drawable.ic_menu_gallery
            }
            Image(
                painter            = painterResource(bgResId),
                contentDescription = null,
                modifier           = Modifier.fillMaxWidth().height(280.dp).padding(top = 80.dp),
                contentScale       = ContentScale.Crop
            )

            // statusBarsPadding keeps the logo and buttons below the system status bar.
            Row(
                modifier              = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                Image(
                    painter            = painterResource(R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier           = Modifier.size(width = 120.dp, height = 36.dp),
                    contentScale       = ContentScale.Fit
                )

                Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    // Going to the kaleidoscope screen sends nothing to the service, unlike the
                    // close button.
                    IconButton(
                        onClick  = { navController.navigate(Screen.Kaleidoskop.route) },
                        modifier = Modifier.size(44.dp)
                    ) { BeatPlayerSingletons.beatPlayerKaleidoIcon() }
                    Spacer(Modifier.width(10.dp))
                    // The stop action is sent before navigateUp, so the service gets the command
                    // while the screen is leaving.
                    IconButton(
                        onClick = {
                            sendToSolfegioService(ctx, "SOL_STOP_SERVICE")
                            navController.navigateUp()
                        },
                        modifier = Modifier.size(44.dp)
                    ) { BeatPlayerSingletons.beatPlayerCloseIcon() }
                }
            }
        }

        when {
            // The spinner stays until the load effect has set ladeState to false.
            ladeState.value -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = gold)
            }
            else -> {
                Column(
                    modifier            = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text       = beat?.titel ?: "",
                        color      = gold.copy(alpha = 0.85f),
                        fontSize   = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )
                }

                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = "·", color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
                    Spacer(Modifier.height(4.dp))

                    // A seekable range exists only once the service reports a positive duration.
                    // Until then an indeterminate bar and a spacer fill this spot.
                    if (dauerMs.value > 0L) {
                        // The local position is set first so the thumb follows the finger. Then a
                        // seek in milliseconds is sent for every change while dragging.
                        SimpleThinSlider(
                            value         = positionMs.value.toFloat(),
                            onValueChange = { newPos: Float ->
                                positionMs.value = newPos.toLong()
                                sendToSolfegioService(ctx, "SOL_SEEK") { putExtra("position", newPos.toLong()) }
                            },
                            valueRange = 0f..dauerMs.value.toFloat(),
                            modifier   = Modifier.fillMaxWidth(),
                            activeColor = gold, inactiveColor = schwarz2
                        )
                    } else {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth().height(2.dp), color = gold, trackColor = Color.White.copy(alpha = 0.2f))
                        Spacer(Modifier.height(20.dp))
                    }

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        // formatSolfegioTime shows 00:00 for a zero or unknown position or
                        // duration.
                        Text(text = formatSolfegioTime(positionMs.value), color = gold.copy(alpha = 0.8f), fontSize = 13.sp, fontFamily = OpenSans)
                        Text(text = formatSolfegioTime(dauerMs.value),   color = gold.copy(alpha = 0.8f), fontSize = 13.sp, fontFamily = OpenSans)
                    }
                }

                Spacer(Modifier.height(20.dp))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    // Previous and next only send an action. The new index and title come back
                    // through the receiver.
                    IconButton(onClick = { sendToSolfegioService(ctx, "SOL_PREVIOUS") }, modifier = Modifier.size(56.dp)) {
                        Icon(painterResource(android.R.drawable.ic_media_previous), "Zurueck", modifier = Modifier.size(40.dp), tint = gold.copy(alpha = 0.75f))
                    }
                    Spacer(Modifier.width(32.dp))
                    // While buffering a tap sends nothing and a spinner replaces the icon.
                    // Otherwise the service toggles playback, and the icon follows isPlaying as
                    // reported back.
                    IconButton(onClick = {
                        if (isBuffering.value) {
                        } else {
                            sendToSolfegioService(ctx, "SOL_PLAY_PAUSE")
                        }
                    }, modifier = Modifier.size(72.dp)) {
                        when {
                            isBuffering.value -> CircularProgressIndicator(modifier = Modifier.size(48.dp), color = gold, strokeWidth = 3.dp)
                            else -> Icon(if (isPlaying.value) painterResource(android.R.drawable.ic_media_pause) else painterResource(android.R.drawable.ic_media_play), if (isPlaying.value) "Pause" else "Play", modifier = Modifier.size(56.dp), tint = gold.copy(alpha = 0.85f))
                        }
                    }
                    Spacer(Modifier.width(32.dp))
                    IconButton(onClick = { sendToSolfegioService(ctx, "SOL_NEXT") }, modifier = Modifier.size(56.dp)) {
                        Icon(painterResource(android.R.drawable.ic_media_next), "Weiter", modifier = Modifier.size(40.dp), tint = gold.copy(alpha = 0.75f))
                    }
                }

                // The weight takes up the remaining height, which pushes the card row to the
                // bottom of the column.
                Spacer(Modifier.weight(1f))

                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 52.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Card(
                        modifier  = Modifier.size(120.dp).clickable { kaleidoskopCount.value = DatabaseManager(ctx).getKaleidoskop(); showKaleidoskop.value = true },
                        shape     = RoundedCornerShape(14.dp),
                        colors    = CardDefaults.cardColors(containerColor = schwarz2),
                        border    = androidx.compose.foundation.BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f)),
                        content   = BeatPlayerSingletons.beatPlayerCardContent
                    )
                }
            }
        }
    }

    // Both conditions are needed. If the stored value is 0, the click sets the flag but no player
    // appears, and onDismiss resets only the flag.
    if (showKaleidoskop.value && kaleidoskopCount.value > 0) {
        KaleidoskopPlayer(infid = kaleidoskopCount.value, onDismiss = { showKaleidoskop.value = false })
    }
}

// ── Hilfsfunktionen ───────────────────────────────────────────────────────────

fun sendToSolfegioService(
    context: Context,
    action: String,
    block: Intent.() -> Unit = {}
) {
    // The intent targets SolfegioPlayerService explicitly. block runs with the intent as receiver
    // after the action is set, so callers only add extras.
    val intent = Intent(context, SolfegioPlayerService::class.java).apply {
        this.action = action
        block()
    }
    // Every command goes through startForegroundService, which also starts the service if it is
    // not yet running. On Android 8 and later the service must then call startForeground within
    // the platform's time limit.
    ContextCompat.startForegroundService(context, intent)
}

/**
 * Returns mm:ss below one hour and h:mm:ss above it, cutting off milliseconds. For example, 65_000
 * gives "01:05", while 3_725_000 gives tot 3725, h 1, m 2, s 5 and so "1:02:05". Zero or negative
 * input gives "00:00".
 */
fun formatSolfegioTime(millis: Long): String {
    if (millis <= 0L) return "00:00"
    val tot = millis / 1000L; val h = tot / 3600; val m = (tot % 3600) / 60; val s = tot % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

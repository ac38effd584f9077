/*
 * Runs the player screen as a mirror of MediaPlayerService. The composable holds the playback
 * fields in remembered states and hands them to a PlayerStateReceiver registered for the service's
 * two broadcast actions, and it sends every user action back as a service command through
 * sendToService. One DisposableEffect registers the receiver, loads the playlist and, only on the
 * first entry, sends LOAD and SET_BG_URL. A LaunchedEffect keyed on the track index writes the
 * tracking rows, and the view model carries the tracked track's id, row and position between the
 * two.
 */
package com.mineren.ui.audio

import android.content.IntentFilter
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans

/**
 * Formats milliseconds as mm:ss: 125000 gives 125000 / 60000 = 2 and 125000 / 1000 % 60 = 5, so
 * "02:05". Minutes do not wrap at 60, so 3700000 shows "61:40".
 */
private fun minutes(ms: Long) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)

// Screen.AudioPlayer: plays a session's tracks from startTrackId through MediaPlayerService and
// shows the state it broadcasts; each track played is tracked.
@Composable
fun AudioPlayerScreen(
    navController: NavController,
    libId: Int,
    picName: Int,
    startTrackId: Int,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current
    val dbHelper = remember { DatabaseManager(context) }
    val playlist = remember { mutableStateOf<List<AudioTrack>>(emptyList()) }
    // Both start from the view model's saved values, which are read only when the screen first
    // enters composition.
    val backgroundVolume = remember { mutableStateOf(audioViewModel.savedBackgroundVolume) }
    val speechSpeed = remember { mutableStateOf(audioViewModel.savedSpeechSpeed) }
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableStateOf(0L) }
    val duration = remember { mutableStateOf(0L) }
    // -1 means no state has arrived yet. getOrNull(-1) is null, so both the tracking effect and
    // the tracked-position block skip it.
    val currentTrackIndex = remember { mutableStateOf(-1) }
    val currentTitle = remember { mutableStateOf("") }
    val currentArtist = remember { mutableStateOf("") }
    // Unlike the other states, this one is saved with the back stack entry, so it is still true
    // when the screen is composed again after navigating back.
    val loaded = rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, the effect runs once per entry into composition. The receiver is registered
    // before LOAD is sent, so the state broadcasts that LOAD causes find it.
    DisposableEffect(Unit) {
        val receiver = PlayerStateReceiver(navController, isPlaying, currentPosition, duration,
            currentTrackIndex, currentTitle, currentArtist)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter().apply {
            addAction("com.mineren.PLAYER_STATE"); addAction("com.mineren.PLAYER_FINISHED")
        })
        // The LOAD below reads playlist.value right after this call, so it carries only the tracks
        // that load() has put there by the time it returns.
        PlaylistLoader(dbHelper, libId, audioViewModel, playlist, backgroundVolume).load()
        // Back from the melody choice or the Kaleidoskop, the service goes on where it was.
        if (!loaded.value) {
            // indexOfFirst returns -1 for an unknown id, and coerceAtLeast turns that into 0, so
            // playback starts at the first track. With an empty playlist, 0 is no valid index and
            // the service's play() does nothing.
            val start = playlist.value.indexOfFirst { it.id == startTrackId }.coerceAtLeast(0)
            context.sendToService("LOAD") {
                putParcelableArrayListExtra("tracks", ArrayList(playlist.value.map { it.toParcelable() }))
                putExtra("startIndex", start)
                putExtra("bgVolume", backgroundVolume.value)
            }
            // Sent after LOAD because the service's setBackground starts the new background player
            // only while a track is playing, which LOAD has set going by then.
            context.sendToService("SET_BG_URL") { putExtra("bgUrl", audioViewModel.selectedBackgroundMusicUrl) }
            loaded.value = true
        }
        audioViewModel.audioPlayerInitialized = true
        // As the effect's last expression, its result is the DisposableEffectResult, so leaving
        // the screen runs whatever cleanup it returns.
        AudioPlayerDisposeEffect(context, receiver, audioViewModel, dbHelper, currentTrackIndex,
            isPlaying, backgroundVolume, speechSpeed)
    }

    // Tracking: the track that starts gets a trackdata row; the one before it is closed.
    LaunchedEffect(currentTrackIndex.value) {
        val track = playlist.value.getOrNull(currentTrackIndex.value) ?: return@LaunchedEffect
        if (audioViewModel.currentTrackingId > 0) {
            dbHelper.updTrackingData(audioViewModel.currentTrackingId, audioViewModel.currentDurationFormatted,
                audioViewModel.currentTrackPosition, audioViewModel.currentDurationMs)
        }
        audioViewModel.currentTrackId = track.id
        audioViewModel.currentTrackingId = dbHelper.addTrackingData(0, track.id, "")
    }
    // Kept for the tracked track until the effect above has closed its row.
    if (playlist.value.getOrNull(currentTrackIndex.value)?.id == audioViewModel.currentTrackId) {
        audioViewModel.currentTrackPosition = currentPosition.value
        audioViewModel.currentDurationMs = duration.value
        audioViewModel.currentDurationFormatted = minutes(duration.value)
    }

    Column(
        Modifier.fillMaxSize().background(schwarz1).padding(horizontal = 20.dp).padding(top = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = { navController.navigateUp() }) { closeIcon30() }
        }
        // picName is a drawable id; 0 shows no picture.
        if (picName != 0) {
            Image(painterResource(picName), null, Modifier.size(220.dp).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop)
        }
        Spacer(Modifier.height(16.dp))
        Text(currentTitle.value, color = gold, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = OpenSans)
        Text(currentArtist.value, color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, fontFamily = OpenSans)
        // A duration of 0 gives the range 0..1 and the value min(position, 0) = 0. Capping the
        // value at the duration keeps it inside the range. Each drag change sends its own SEEK.
        SimpleThinSlider(
            value = currentPosition.value.toFloat().coerceAtMost(duration.value.toFloat()),
            onValueChange = { pos -> context.sendToService("SEEK") { putExtra("position", pos.toLong()) } },
            valueRange = 0f..duration.value.toFloat().coerceAtLeast(1f),
            modifier = Modifier.fillMaxWidth(),
            activeColor = gold,
            inactiveColor = rahm.copy(alpha = 0.3f)
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(minutes(currentPosition.value), color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
            Text(minutes(duration.value), color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { context.sendToService("PREVIOUS") }) { previousIcon() }
            // The icon follows isPlaying as the service reports it, not the click itself.
            IconButton(onClick = { context.sendToService("PLAY_PAUSE") }, modifier = Modifier.size(72.dp)) {
                Icon(painterResource(if (isPlaying.value) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play),
                    if (isPlaying.value) "Pause" else "Play", Modifier.size(56.dp), tint = gold)
            }
            IconButton(onClick = { context.sendToService("NEXT") }) { nextIcon() }
        }
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val colors = ButtonDefaults.buttonColors(containerColor = schwarz2)
            // On return, the saved loaded flag keeps LOAD from being sent again.
            Button(onClick = { navController.navigate(Screen.Kaleidoskop.route) }, Modifier.weight(1f), colors = colors) { kaleidoskopButtonContent() }
            Button(onClick = { navController.navigate(Screen.BackMusic.route) }, Modifier.weight(1f), colors = colors) { melodyButtonContent() }
        }
    }
}

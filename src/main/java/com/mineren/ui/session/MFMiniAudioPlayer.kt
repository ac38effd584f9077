/*
 * Plays a session's speech track and a looping background-music track through two MediaPlayers
 * kept in MiniPlayerState, so playback outlives this composable. Effects keyed on audioUrl and
 * bgMusicUrl replace a player only when the URL differs from the one the shared state already
 * holds. While the UI state says playing, a 500 ms polling loop records the main position and
 * fades or pauses the background player near the end of the main track. A tracking row is opened
 * through startTracking once the main player is prepared. It is closed by finishTracking on a
 * track change or on dispose, or directly in the completion listener. MiniSlider is a drag-only
 * bar that maps finger position onto a value range, used for background volume and speech speed.
 */
package com.mineren.ui.session

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.SessionDownloader
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ═══════════════════════════════════════════════════════════════════════════════
// MINI AUDIO PLAYER — Hauptplayer + BG-Player, Auto-DB-Tracking, Notification
//
// AUDIO-ENGINE: MediaPlayer (KEIN ExoPlayer!)
// AUDIOURL (URL) wird via SessionDownloader gecacht.
// MediaPlayer.prepareAsync() spielt gecachte lokale Datei sofort ab.
//
// TRACKING:
//   updateTrackingStart() — onPrepared → id merken
//   updTrackingData()  — onCompletion / onDispose / Track-Wechsel → UPDATE
//   updateTrackingSession() — Journey + Session
//
// SLIDER: Touch-Gestures statt BoxWithConstraints (KEIN Compose-Fehler)
// Notification: zeigt Titel + Play/Pause auf Sperrbildschirm
// ═══════════════════════════════════════════════════════════════════════════════
// region: --- Mini Audio Player ---

@Composable
fun MiniAudioPlayer(
    track      : Map<String, Any>,
    trackList  : List<Map<String, Any>>,
    currentIndex : Int,
    onNext     : () -> Unit,
    navController : NavController,
    audioViewModel: AudioViewModel,
    bgMusicUrl : String,             // aktuelle Hintergrundmusik-URL aus editSession
    onBgMusicChange  : (String) -> Unit = {},
    onNavigateToBgMusic : () -> Unit = {},  // wird von MFAudioScreen gesetzt für Navigation
    modifier   : Modifier = Modifier
) {
    val context =  LocalContext.current
    // remember keeps one DatabaseManager per composition, so every tracking write and updateLoud
    // call from this instance uses the same object.
    val manager   = remember { DatabaseManager(context) }
    // A missing or non-String TITEL or AUDIOURL becomes an empty string; an empty audioUrl makes
    // the load effect return at once.
    val titel = track["TITEL"] as? String ?: ""
    val audioUrl = track["AUDIOURL"] as? String ?: ""

    // ── States ────────────────────────────────────────────────────────────────
    val trackingId   = remember { mutableStateOf(0) }   // ID aus updateTrackingStart
    // Only the ducking loop updates this, so finishTracking writes a position up to about 500 ms
    // old, or an older one while no background player exists.
    val currentPos = remember { mutableStateOf(0L) }
    // Example: a 125 400 ms track gives durSec 125 and the text "02:05".
    val durationFormatted  = remember { mutableStateOf("") }   // MM:SS Anspielzeit (für Tracking)
    val durationMs   = remember { mutableStateOf(0L) }   // MB Backtrack Ms

    // ── Player-States ───────────
    val isPlaying    = remember { mutableStateOf(MiniPlayerState.isPlaying) }
    // True from the start of a load until prepared or error; it switches the play button to a
    // spinner and makes the ducking loop skip its reads.
    val isLoading    = remember { mutableStateOf(false) }
    val bgVolume     = remember { mutableStateOf(MiniPlayerState.bgVolume) }
    val speechSpeed  = remember { mutableStateOf(MiniPlayerState.speechSpeed) }
    // Notification init nur beim ersten Start
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the composable enters composition, not once
        // per track.
        MiniPlayerNotification.init(context)
    }

    LaunchedEffect(audioUrl) {
        if (audioUrl.isEmpty()) return@LaunchedEffect
        // A recreated composable with the same URL only resyncs its icon; because it returns
        // before finishTracking, an open tracking row of another instance is left alone.
        if (MiniPlayerState.currentUrl == audioUrl) {
            // NICHT laden — Player läuft schon
            Log.d("MiniPlayer", "Gleiche URL - kein Reload: $audioUrl")
            isPlaying.value = MiniPlayerState.isPlaying
            return@LaunchedEffect  // ← VOR finishTracking
        }

        Log.d("MiniPlayer", "Neue URL laden: $audioUrl")

        // Erst NACH der URL-Prüfung: Track-Wechsel Tracking finishen
        finishTracking(trackingId, currentPos, durationFormatted, durationMs, manager, "Track-Wechsel")

        // The spinner shows from here, and the ducking loop stops reading positions until prepared
        // or error clears the flag.
        isLoading.value = true

        // Alten Player stoppen
        try {
            MiniPlayerState.mainPlayer?.apply {
                // The if guards only stop(); reset() and release() always run. Any exception is
                // swallowed so that a player in a bad state cannot block the new load.
                if (MiniPlayerState.isPlaying) stop(); reset(); release()
            }
        } catch (_: Exception) {

        }

        // With the field null during the load, the ducking loop ends at its null check instead of
        // polling a released player.
        MiniPlayerState.mainPlayer = null
        // The URL counts as current before prepare finishes, so a later call with the same URL
        // returns early at the check above; a failed load clears it so the track can load again.
        MiniPlayerState.currentUrl = audioUrl


        // The source is resolved before the player exists and is passed unchanged to
        // setDataSource.
        val source = SessionDownloader.getPlaybackSource(context, audioUrl)

        try {
            // All listeners are attached before prepareAsync, so they are in place when
            // preparation finishes.
            val player = MediaPlayer().apply {
                setDataSource(source)
                setOnPreparedListener { p ->
                    isLoading.value = false
                    // Speed is set before start so the track begins at the chosen tempo; if this
                    // fails, playback runs at normal speed.
                    try { p.playbackParams = p.playbackParams.setSpeed(MiniPlayerState.speechSpeed) } catch (_: Exception) {}
                    p.start()
                    MiniPlayerState.isPlaying = true
                    isPlaying.value = true
                    MiniPlayerNotification.update(context, titel, true)
                    // durFmt → MM:SS (Anspielzeit für MB Backtrack)
                    // durationMs → Millisekunden für Kalkulation
                    val durMs  = if (p.duration > 0) p.duration.toLong() else 0L
                    // Integer division drops the milliseconds. A duration of zero or less
                    // (unknown) becomes 0 and "00:00".
                    val durSec = durMs / 1000
                    val durFmt = "%02d:%02d".format(durSec / 60, durSec % 60)
                    durationMs.value = durMs
                    durationFormatted.value = durFmt
                    // Resetting here means a finish before the first loop tick writes 0, not the
                    // previous track's position.
                    currentPos.value = 0L

                    // DB-Inserts im Hintergrund
                    CoroutineScope(Dispatchers.IO).launch {
                        // startTracking receives the same durFmt and the trackingId state;
                        // finishTracking and the completion listener write nothing while that id
                        // is 0.
                        startTracking(track, manager, durFmt, trackingId)
                    }
                    // The playlist's other tracks are fetched into the cache while this one plays.
                    SessionDownloader.downloadSession(context, trackList.mapNotNull { it["AUDIOURL"] as? String }.filter { it != audioUrl })
                }
                setOnCompletionListener {
                    // State is read on completion because the track ended normally: the write uses
                    // the full duration as position, not the last polled one.
                    val id = trackingId.value
                    val dur = durationFormatted.value
                    val durMs = durationMs.value
                    if (id>0) {
                        // Track zu Ende gespielt → Position = volle Dauer
                        CoroutineScope(Dispatchers.IO).launch { manager.updTrackingData(id,dur,durMs,durMs) }
                        // Clearing the id stops a later dispose or track change from writing this
                        // row a second time.
                        trackingId.value = 0
                    }
                    // BG-Musik: auf Anfang setzen
                    MiniPlayerState.bgPlayer?.let {
                        try {
                            it.seekTo(0)
                            it.setVolume(MiniPlayerState.bgVolume, MiniPlayerState.bgVolume)
                            if (!isPlaying.value) it.start()
                        } catch (_: Exception) {}
                    }
                    // The caller moves to the next track, which arrives as a new audioUrl and runs
                    // the load effect again.
                    onNext()
                }
                setOnErrorListener { _, _, _ ->
                    SessionDownloader.invalidate(audioUrl)
                    // Clearing currentUrl lets the same URL pass the early-return check and load
                    // again.
                    MiniPlayerState.currentUrl = ""
                    isLoading.value = false
                    true
                }
                // prepareAsync returns at once; the prepared or error listener runs later.
                prepareAsync()
            }
            // The player is stored only if setDataSource and prepareAsync did not throw.
            MiniPlayerState.mainPlayer = player
        } catch (e: Exception) {
            Log.e("MiniPlayer", "load error: ${e.message}")
            // Same as the error listener: the URL no longer counts as loaded, and the spinner is
            // cleared.
            MiniPlayerState.currentUrl = ""
            isLoading.value = false
        }

    }

    // ── Ducking: BG-Volume wenn Hauptstimme spricht ────────────────────────────
    LaunchedEffect(isPlaying.value) {
        // Keyed on isPlaying.value, so each toggle to true starts a fresh loop and a toggle to
        // false ends it at the next check.
        while (isPlaying.value) {
            val main = MiniPlayerState.mainPlayer ?: break
            // Without a background player there is nothing to duck, so the loop waits and retries,
            // and currentPos is not updated meanwhile.
            val bg   = MiniPlayerState.bgPlayer ?: run { delay(500); continue }
            // A player still preparing has no position or duration to ask for.
            if (isLoading.value) { delay(500); continue }
            val pos  = main.currentPosition.toLong()
            val dur  = main.duration.toLong()
            // Duration is zero or less until it is known, so no position is recorded and no volume
            // is changed before then.
            if (dur > 0) {
                val remaining = dur - pos

                currentPos.value = pos  // ← Position für DB-Update merken

                when {
                    // Letzte 2 Sekunden → BG komplett aus damit Stille sauber ist
                    remaining <= 2_000L -> {
                        // Volume is zeroed and the player paused only once; after that
                        // bg.isPlaying is false and the branch does nothing.
                        if (bg.isPlaying) {
                            bg.setVolume(0f, 0f)
                            bg.pause()
                        }
                    }
                    // 2-10 Sekunden vor Ende → BG ausblenden
                    remaining <= 10_000L -> {
                        // A linear fade from 10 s down to 2 s. Example: 6 000 ms left gives
                        // (6000−2000)/8000 = 0.5, so a bgVolume of 0.8 plays at 0.4.
                        val fadeOut = (remaining - 2_000f).coerceAtLeast(0f) / 8_000f
                        val vol = MiniPlayerState.bgVolume * fadeOut
                        bg.setVolume(vol, vol)
                        if (!bg.isPlaying) bg.start()
                    }
                    // Normal → normale BG-Lautstärke
                    else -> {
                        // Volume is set again on every tick, so a slider change or a paused
                        // background player is restored within about 500 ms.
                        bg.setVolume(MiniPlayerState.bgVolume, MiniPlayerState.bgVolume)
                        if (!bg.isPlaying) bg.start()
                    }
                }
            }
            // ✅ Prüfe seltener um CPU zu sparen
            delay(500)
        }
    }

    // ── BG-MUSIK AUTO-LOAD ────────────────────────────────────────────────
    LaunchedEffect(bgMusicUrl) {
        // The URL is marked current before loading. The error listener does not clear it, so this
        // effect does not retry a failed URL until another one replaces it.
        if (bgMusicUrl.isEmpty() || bgMusicUrl == MiniPlayerState.currentBgUrl) return@LaunchedEffect
        MiniPlayerState.currentBgUrl = bgMusicUrl

        try {
            MiniPlayerState.bgPlayer?.apply {
                // isPlaying is the local main-player state here, because locals take precedence
                // over the receiver's property. Only stop() depends on it; reset() and release()
                // always run.
                if (isPlaying.value) stop(); reset(); release()
            }
        } catch (_: Exception) {}

        MiniPlayerState.bgPlayer = null
        val bgSource = SessionDownloader.getPlaybackSource(context, bgMusicUrl)
        Log.d("MiniPlayer", "BG-Musik source: $bgSource")  // ← prüfen ob URI oder /sdcard/...

        try {
            val bgPlayer = MediaPlayer().apply {
                setDataSource(bgSource)
                // Looping keeps the background sound running under tracks of any length;
                // MediaPlayer does not call a completion listener while it loops.
                isLooping = true
                // The new background player starts at the stored volume even when the main player
                // is paused.
                setOnPreparedListener { p ->
                    p.setVolume(MiniPlayerState.bgVolume, MiniPlayerState.bgVolume)
                    p.start()
                    Log.d("MiniPlayer", "BG-Musik gestartet")
                }
                // Returning true marks the error as handled; the cache entry is dropped so a later
                // load fetches the source again.
                setOnErrorListener { _, w, e ->
                    Log.e("MiniPlayer", "BG-Musik Fehler: what=$w extra=$e")
                    SessionDownloader.invalidate(bgMusicUrl)
                    true
                }
                prepareAsync()
            }
            // The player is stored only if construction did not throw, replacing the null set
            // earlier.
            MiniPlayerState.bgPlayer = bgPlayer

        } catch (e: Exception) {
            Log.e("MiniPlayer", "bg error: ${e.message}")
        }
    }

    // Cleanup bei Composable-Destroy (z.B. Backstack)
    DisposableEffect(Unit) {
        // Writes the last polled position and closes the row. A new instance starts with
        // trackingId 0 and, for the same URL, returns early, so no new row is opened for the rest
        // of that track.
        onDispose {
            finishTracking(trackingId, currentPos, durationFormatted, durationMs, manager, "Dispose")
            // Player bleiben in MiniPlayerState gehalten — kein Stop hier!
        }
    }

    // ── UI ────────────────────────────────────────────────────────────────────
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(schwarz1)
            .border(BorderStroke(0.5.dp, rahm), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .clickable { }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ZEILE 2: Controls
        // Cover + Titel + Controls

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
        ) {
            // Cover
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(schwarz1),
                contentAlignment = Alignment.Center
            ) {
                // A fixed icon is shown; it does not change with playback state.
                Icon(
                    painter = painterResource(android.R.drawable.ic_media_play),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = gold.copy(alpha = 0.5f)
                )
            }

            Spacer(Modifier.width(12.dp))

            // Titel
            Text(
                text = titel,
                modifier = Modifier.weight(1f),
                color = gold,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans,
                maxLines = 2
            )

            Spacer(Modifier.width(8.dp))

            // PLAY/PAUSE
            IconButton(
                onClick = {
                    if (isPlaying.value) {
                        // Setting the UI state to false ends the ducking loop. Setting it to true
                        // in the other branch restarts the loop, which restores background volume.
                        MiniPlayerState.pauseBoth()
                        isPlaying.value = false
                        MiniPlayerNotification.update(context, titel, false)
                    } else {
                        MiniPlayerState.resumeBoth()
                        isPlaying.value = true
                        MiniPlayerNotification.update(context, titel, true)
                    }
                },
                modifier = Modifier.size(40.dp)
            ) {
                // The spinner replaces the icon, but a click during loading still toggles the play
                // state.
                if (isLoading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = gold,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        painter = if (isPlaying.value) painterResource(android.R.drawable.ic_media_pause) else painterResource(android.R.drawable.ic_media_play),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = gold
                    )
                }
            }

            // SKIP
            IconButton(onClick = onNext, modifier = Modifier.size(40.dp)) {
                // Skip calls onNext directly and writes no tracking here; the open row is closed
                // when the new audioUrl runs finishTracking.
                Icon(
                    painter = painterResource(android.R.drawable.ic_media_next),
                    contentDescription = null
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // ZEILE 3: HINTERGRUNDSOUND  (selected)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Each drag event updates local state, shared state and the live background player,
            // and calls updateLoud at once, not only when the drag ends.
            MiniSlider(
                value = bgVolume.value,
                onValueChange = { v ->
                    bgVolume.value = v
                    MiniPlayerState.bgVolume = v
                    MiniPlayerState.bgPlayer?.setVolume(v, v)
                    manager.updateLoud(bgVolume.value.toDouble())  // speichert Lautstärkevorgabe
                },
                valueRange = 0f..1f,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = "Hintergrundsound",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontFamily = OpenSans
            )
            // The selection button pauses both players and passes the current URL through
            // audioViewModel before it navigates to the background-music screen.
            Spacer(Modifier.width(8.dp))
            // Auswahl öffnen
            IconButton(
                onClick = {
                    // BG-Musik stoppen bevor Screen öffnet
                    MiniPlayerState.pauseBoth()
                    isPlaying.value = false
                    audioViewModel.selectedBackgroundMusicUrl = bgMusicUrl
                    navController.navigate(Screen.BackMusic.route)
                },
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(schwarz1)
                    .border(0.5.dp, rahm, RoundedCornerShape(8.dp))
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_set_as),
                    contentDescription = null
                )
            }
        }

        Spacer(Modifier.height(6.dp))// ZEILE 3 : Sprechtempo  (selected)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Range 0.5 to 2. Example: a drag to 25 % of the width gives 0.5 + 0.25 × 1.5 = 0.875.
            MiniSlider(
                value = speechSpeed.value,
                onValueChange = { v ->
                    speechSpeed.value = v
                    MiniPlayerState.speechSpeed = v
                    // Set only while playing: a paused player would start. A resume applies it.
                    MiniPlayerState.mainPlayer?.takeIf { it.isPlaying }?.let { p -> try { p.playbackParams = p.playbackParams.setSpeed(v) } catch (_: Exception) {} }
                },
                valueRange = 0.5f..2f,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = "Sprechtempo",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontFamily = OpenSans,
            )
            // The 48 dp equals the 8 dp spacer plus the 40 dp button in the volume row, so both
            // sliders end at the same x.
            Spacer(Modifier.width(48.dp))
        }
    }
}
// endregion

// ═══════════════════════════════════════════════════════════════════════════════
// TRACKING FINISH HELPER — UPDATE mit echtem Runtime
// ═══════════════════════════════════════════════════════════════════════════════
internal fun finishTracking(trackingId: MutableState<Int>,
                           currentPos: MutableState<Long>, durationFormatted: MutableState<String>,
                           durationMs: MutableState<Long>,
    manager: DatabaseManager, reason: String
) {
    // Values are copied before the launch, so the IO write uses this snapshot even after the id is
    // reset below or a new track changes the states.
    val id = trackingId.value
    // A second call after completion or after an earlier finish finds 0 and writes nothing.
    if (id <= 0) return
    val pos = currentPos.value
    val dur = durationFormatted.value
    val durMs = durationMs.value
    CoroutineScope(Dispatchers.IO).launch {
        try {
            manager.updTrackingData(id, dur, pos, durMs)
            Log.d("MiniPlayer", "finishTracking ($reason): id=$id pos=$pos")
        } catch (e: Exception) {
            Log.e("MiniPlayer", "finishTracking Fehler: ${e.message}")
        }
    }
    // The id is reset at once, not inside the coroutine, so a second call before the write
    // finishes cannot update the same row again.
    trackingId.value = 0
}

// ═══════════════════════════════════════════════════════════════════════════════
// MINI SLIDER — Touch-Gesture statt BoxWithConstraints (KEIN Compose-Fehler)
// BoxWithConstraints muss im Body aufgerufen werden — nicht in .pointerInput()
// ═══════════════════════════════════════════════════════════════════════════════
@Composable
fun MiniSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier
) {
    // Breite im State merken — weil BoxWithConstraints im Body nicht in pointerInput geht
    val trackWidth = remember { mutableStateOf(0f) }
    // Example: speed 1.25 in 0.5..2 gives (1.25−0.5)/1.5 = 0.5, so the bar is half filled; values
    // outside the range are clamped to 0 or 1.
    val pct = ((value - valueRange.start) / (valueRange.endInclusive - valueRange.start)).coerceIn(0f, 1f)

    // The fill is a second box drawn over the background. fillMaxWidth(pct) fixes its width first,
    // so the later fillMaxSize only fills the height.
    Box(
        modifier = modifier
            .height(5.dp)
            .onGloballyPositioned { coords ->
                trackWidth.value = coords.size.width.toFloat()
            }
            .pointerInput(Unit) {
                // Only drags change the value, so a plain tap does nothing. The value comes from
                // the absolute finger x, not the drag delta.
                detectDragGestures { change, _ ->
                    change.consume()
                    val w = trackWidth.value
                    // The width is 0 until the first layout pass, and the guard avoids dividing by
                    // it.
                    if (w > 0f) {
                        // Example: x = 150 px on a 300 px track gives 0.5; a finger left of or
                        // past the track is clamped to 0 or 1.
                        val newPct = (change.position.x / w).coerceIn(0f, 1f)
                        onValueChange(valueRange.start + newPct * (valueRange.endInclusive - valueRange.start))
                    }
                }
            }
            .clip(RoundedCornerShape(5.dp))
    ) {
        // Hintergrund
        Box(modifier = Modifier.fillMaxSize().background(schwarz1))
        // Fortschritt — nutzt bekannte Breite
        Box(
            modifier = Modifier
                .fillMaxWidth(pct)
                .fillMaxSize()
                .background(gold)
        )
    }
}

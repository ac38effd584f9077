/*
 * Shows a scrollable list of background melodies in four categories, lets the user preview one and
 * pick it as the session's background sound, then resumes playback on leaving. The composable
 * loads each category's rows from DatabaseManager once. It keeps the preview MediaPlayer, the
 * previewed name and a loading flag in three MutableState holders that it hands to the top-level
 * helpers. startPreview is the only code here that creates a preview player, and it frees the
 * previous one through stopPreview first. onItemClicked writes the choice to AudioViewModel and
 * the database and starts a download, and navigateBack stops any preview before resuming the
 * player state and service.
 */
package com.mineren.ui.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import com.mineren.ui.schwarz2
import com.mineren.ui.session.MiniPlayerState
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Composes the list under a fixed header that fades as the list scrolls; initialMenuItem picks the
 * starting category tab.
 */
@Composable
fun BackgroundMusicScreen(
    navController: NavController,
    audioViewModel: AudioViewModel,
    initialMenuItem: Int = 0
) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()
    // Tab order matters: the index of each label is the value stored in selectedCategory and
    // matched in tracksToShow below.
    val categories = listOf("Diverse", "Piano", "Frequenz", "Natur")
    // rememberSaveable keeps the chosen tab across configuration changes, while the track lists
    // below use plain remember and are refilled by the LaunchedEffect.
    var selectedCategory by rememberSaveable { mutableStateOf(initialMenuItem) }
    val dbManager = remember { DatabaseManager(context) }
    var diverseTracks by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    var pianoTracks   by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    var frequenzTracks by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    var naturTracks    by remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    // These three states are shared with startPreview, stopPreview, navigateBack and the row
    // callbacks, and stopPreview resets all three together.
    val previewMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val previewingUrl      = remember { mutableStateOf<String?>(null) }
    val isPreviewingLoading = remember { mutableStateOf(false) }

    // Seeded from the view model on first composition; a later change to the view model does not
    // update it, so the code writes both side by side.
    val selectedLocalName = remember { mutableStateOf(audioViewModel.selectedBackgroundSoundName) }

    // Keyed on Unit, so the effect is set up once and its dispose step runs only when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        PreviewDisposable(previewMediaPlayer, previewingUrl, isPreviewingLoading)
    }

    // Runs once per entry into composition; each call passes a parenthesised id list to
    // getMelodien, and the Frequenz tab combines three ids into one list.
    LaunchedEffect(Unit) {
        diverseTracks  = dbManager.getMelodien("(1)")
        pianoTracks    = dbManager.getMelodien("(5)")
        frequenzTracks = dbManager.getMelodien("(2,3,4)")
        naturTracks    = dbManager.getMelodien("(6)")
        // A name already held by the view model wins; the stored database value is only read when
        // it is empty, so returning from another screen keeps the in-memory choice.
        if (audioViewModel.selectedBackgroundSoundName.isEmpty()) {
            val saved = dbManager.getBackMusicSound()
            if (saved.isNotEmpty()) {
                audioViewModel.selectedBackgroundSoundName = saved
                selectedLocalName.value = saved
            }
        }
    }

    val headerHeight = 280.dp
    val listState = rememberLazyListState()
    val showScrollToTop = remember { mutableStateOf(false) }
    LaunchedEffect(listState) {
        // The offset is measured from the top of the list, so the button appears past 400 px and
        // stays while later items are first.
        snapshotFlow { listState.scrolledOffset }
            .collect { offset -> showScrollToTop.value = offset > 400 }
    }
    // derivedStateOf turns the offset into a Float state that the alpha below reads.
    val rawScrollOffset by remember { derivedStateOf { listState.scrolledOffset.toFloat() } }
    // Alpha is 1 up to 1 px of scroll, 0 from 50 px, and linear between; at 25.5 px it is 1 -
    // 24.5/49 = 0.5. The tween smooths each change over 150 ms.
    val headerAlpha by animateFloatAsState(
        targetValue = when { rawScrollOffset <= 1f -> 1f; rawScrollOffset >= 50f -> 0f
        else -> 1f - ((rawScrollOffset - 1f) / 49f) }.coerceIn(0f, 1f),
        animationSpec = tween(150), label = "libr_header_alpha"
    )

    Box(modifier = Modifier.fillMaxSize().background(schwarz1)) {
        // The top padding of headerHeight + 10 dp (290 dp) makes the first item start just below
        // the overlaid header, which is drawn after the list and so sits on top of it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(), state = listState,
            contentPadding = PaddingValues(top = headerHeight + 10.dp, bottom = 50.dp)
        ) {
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth().height(46.dp).padding(horizontal = 4.dp)
                        .border(0.5.dp, rahm, RoundedCornerShape(10.dp))
                        .clip(RoundedCornerShape(8.dp)),
                    color = schwarz2, tonalElevation = 2.dp, shadowElevation = 4.dp
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().height(56.dp)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        categories.forEachIndexed { index, label ->
                            val selected = selectedCategory == index
                            Surface(
                                onClick = { selectedCategory = index },
                                modifier = Modifier.weight(1f).fillMaxHeight(),
                                shape = RoundedCornerShape(10.dp),
                                color = if (selected) schwarz1 else Color.Transparent
                            ) {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text(text = label, fontSize = 13.sp, color = gold,
                                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                        fontFamily = OpenSans)
                                }
                            }
                        }
                    }
                }
            }
            // Any index other than 0 to 2 falls to the Natur list; an initialMenuItem of 7 shows
            // Natur tracks while no tab is drawn as selected, since no label index equals 7.
            val tracksToShow = when (selectedCategory) {
                0 -> diverseTracks; 1 -> pianoTracks; 2 -> frequenzTracks; else -> naturTracks
            }
            // Play, loading and selection state are matched by title, so two tracks with the same
            // title light up together.
            // Each row previews its SOUND and, when tapped, stores it as the background melody.
            val itemContent = ItemContent(tracksToShow, audioViewModel, scope, dbManager, context,
                selectedLocalName, previewingUrl, previewMediaPlayer, isPreviewingLoading)
            items(tracksToShow.size) { i -> itemContent(this, i) }
        }

        // Header fades out while the list scrolls
        Box(modifier = Modifier.fillMaxWidth().height(headerHeight).alpha(headerAlpha)
            .align(Alignment.TopCenter)) {
            // The header image box is 190 dp tall and shifted down 90 dp, so it fills the lower
            // part of the 280 dp header below the logo row.
            Box(modifier = Modifier.fillMaxWidth().padding(start = 5.dp, end = 5.dp)
                .height(headerHeight - 90.dp).offset(y = 90.dp)
                .background(Color.Transparent)
                .border(0.5.dp, rahm, RoundedCornerShape(10.dp))) {
                Image(painter = painterResource(R.drawable.musik),
                    contentDescription = "Header Hintergrund",
                    modifier = Modifier.fillMaxSize().padding(start = 2.dp, end = 2.dp)
                        .border(BorderStroke(0.dp, Color.Transparent), RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop)
            }

            Row(modifier = Modifier.fillMaxWidth()
                .padding(start = 10.dp, top = 30.dp, end = 10.dp).align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier.size(width = 140.dp, height = 41.dp),
                    contentScale = ContentScale.Fit)
                // Back goes through navigateBack rather than popping directly, so the preview is
                // stopped and paused playback is resumed first.
                IconButton(
                    onClick = {
                        navigateBack(audioViewModel, context, navController,
                            previewMediaPlayer, previewingUrl, isPreviewingLoading)
                    },
                    modifier = Modifier.size(48.dp)
                ) { backIcon() }
            }

            Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = 3.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "Hintergrund Melodien", color = Color.White.copy(alpha = 0.8f),
                    fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = OpenSans,
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.headlineMedium)
            }
        }

        // Drawn last in the Box so the button sits above both the list and the header.
        if (showScrollToTop.value) {
            FloatingActionButton(
                onClick = { scope.launch { listState.animateScrollToItem(0) } },
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 80.dp).size(56.dp),
                containerColor = Color.Transparent, contentColor = Color.White
            ) { scrollToTopIcon() }
        }
    }
}

/**
 * Frees the current preview player: stop is called only while it is playing, then reset and
 * release follow. Any exception from those calls is logged rather than thrown.
 */
internal fun stopPreview(
    player: MutableState<MediaPlayer?>,
    url: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    try {
        player.value?.takeIf { it.isPlaying }?.stop()
        player.value?.reset()
        player.value?.release()
    } catch (e: Exception) {
        Log.e("BackMusic", "stopPreview Fehler: ${e.message}")
    }
    // The states are cleared after the try block, so the rows return to their play icon even when
    // freeing the player failed or no player existed.
    player.value  = null
    url.value     = null
    loading.value = false
}

private fun startPreview(
    context: Context,
    previewingUrl: MutableState<String?>,
    previewMediaPlayer: MutableState<MediaPlayer?>,
    isPreviewingLoading: MutableState<Boolean>,
    soundName: String
) {
    if (soundName.isEmpty()) return

    // A second tap on the row that is previewing acts as stop.
    if (previewingUrl.value == soundName) {
        stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
        return
    }

    // Setting the name and loading flag before preparing lets the row show its spinner at once;
    // the prepared listener clears the flag.
    stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
    isPreviewingLoading.value = true
    previewingUrl.value = soundName

    try {
        val player = MediaPlayer()

        if (soundName.startsWith("http://") || soundName.startsWith("https://")) {
            player.setDataSource(soundName)
            Log.d("BackMusic", "Stream-URL: $soundName")
        } else {
            // Keeps the last path segment without its extension, lowercased: "sounds/Regen.mp3"
            // becomes "regen". A name with no slash or dot is only lowercased.
            val rawName = soundName.substringAfterLast("/").substringBeforeLast(".").lowercase()

            // getIdentifier returns 0 when no resource of that name and type exists.
            val resId = context.resources.getIdentifier(rawName, "raw", context.packageName)
            if (resId == 0) {
                Log.e("BackMusic", "Raw-Ressource nicht gefunden: '$rawName'")
                // The new player is released here directly because it is not yet stored in
                // previewMediaPlayer, so stopPreview could not reach it.
                player.release()
                stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
                return
            }
            player.setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId"))
            Log.d("BackMusic", "Raw-Datei: $rawName (resId=$resId)")
        }

        // prepareAsync returns at once; playback only starts here, once preparation has finished.
        player.setOnPreparedListener {
            isPreviewingLoading.value = false
            it.start()
            Log.d("BackMusic", "Preview gestartet: $soundName")
        }
        player.setOnCompletionListener {
            stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
            Log.d("BackMusic", "Preview beendet: $soundName")
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener { _, what, extra ->
            Log.e("BackMusic", "Preview-Fehler: what=$what extra=$extra url=$soundName")
            stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
            true
        }

        // The listeners' stopPreview calls free whatever previewMediaPlayer holds when they fire,
        // which is this player once it is stored on the next line.
        player.prepareAsync()
        previewMediaPlayer.value = player

    } catch (e: Exception) {
        Log.e("BackMusic", "Preview konnte nicht gestartet werden: ${e.message}")
        stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
    }
}

/**
 * Records title as the chosen background sound, persists it and makes sure its web file is cached,
 * then toggles a preview of the same title.
 */
internal fun onItemClicked(
    model: AudioViewModel,
    scope: CoroutineScope,
    selectedLocalName: MutableState<String>,
    dbManager: DatabaseManager,
    context: Context,
    previewingUrl: MutableState<String?>,
    previewMediaPlayer: MutableState<MediaPlayer?>,
    isPreviewingLoading: MutableState<Boolean>,
    title: String,
    webUrl: String,
    itemId: Int
) {
    // An empty title is ignored, leaving selection, database and preview unchanged.
    if (title.isEmpty()) return
    selectedLocalName.value = title
    model.selectedBackgroundSoundName = title
    model.selectedBackgroundMusicUrl  = webUrl
    Log.d("BackMusic", "Ausgewählt: $title | webUrl: $webUrl (ID: $itemId)")

    // Clearing the list and setting the new id run in one coroutine, so they happen in that order;
    // this coroutine and the download one below run independently of each other on the IO
    // dispatcher.
    scope.launch(Dispatchers.IO) {
        dbManager.clearMelodieList()
        dbManager.updateBackSound(itemId)
    }

    // The download is skipped when SessionDownloader already reports webUrl as cached.
    scope.launch(Dispatchers.IO) {
        val alreadyCached = SessionDownloader.isCached(context, webUrl)
        if (alreadyCached) {
            Log.d("BackMusic", "Hintergrundmusik bereits gecacht: $webUrl")
        } else {
            Log.d("BackMusic", "Starte Download Hintergrundmusik: $webUrl")
            SessionDownloader.downloadFile(context, webUrl)
        }
    }

    // The preview uses the title, not webUrl, as its sound name; tapping the row that is already
    // previewing stops the preview while the selection stays set.
    startPreview(
        context = context,
        previewingUrl = previewingUrl,
        previewMediaPlayer = previewMediaPlayer,
        isPreviewingLoading = isPreviewingLoading,
        soundName = title
    )
}

/**
 * Leaves the screen: stops the preview so it does not overlap resumed playback, then resumes the
 * mini player and, if it is running, the service before navigating up.
 */
private fun navigateBack(
    model: AudioViewModel,
    context: Context,
    controller: NavController,
    previewMediaPlayer: MutableState<MediaPlayer?>,
    previewingUrl: MutableState<String?>,
    isPreviewingLoading: MutableState<Boolean>,
) {
    // Preview Stream stoppen
    stopPreview(previewMediaPlayer, previewingUrl, isPreviewingLoading)
    val bgUrl = model.selectedBackgroundMusicUrl  // Web-URL aus ViewModel

    Log.d("BackMusic", "navigateBack: currentUrl=${MiniPlayerState.currentUrl} isPlaying=${MiniPlayerState.isPlaying}")

    // The mini player's background URL is cleared only when a background track has been chosen.
    if (bgUrl.isNotEmpty()) {
        MiniPlayerState.currentBgUrl = ""
    }

    MiniPlayerState.resumeBoth()
    Log.d("BackMusic", "resumeBoth aufgerufen")

    // Messages go only to a running service, and SET_BG_URL is sent before RESUME_ALL.
    if (MediaPlayerService.isServiceRunning()) {
        if (bgUrl.isNotEmpty())
            context.sendToService("SET_BG_URL") { putExtra("bgUrl", bgUrl) }
        context.sendToService("RESUME_ALL")
    }
    controller.navigateUp()
}

/**
 * Draws one track row from a map with TITEL and DESC keys; missing or non-String values become
 * empty strings. The caller decides isPlaying, isLoading and isSelected.
 */
@Composable
fun MusicItems(libr: Map<String, Any>, isPlaying: Boolean, isLoading: Boolean,
               isSelected: Boolean, onClick: () -> Unit) {
    val mTitle = libr["TITEL"] as? String ?: ""
    val mDesc  = libr["DESC"]  as? String ?: ""
    // Border: playing gives 0.8 dp gold, selected but not playing gives 0.8 dp half-alpha gold,
    // and anything else gives 0.1 dp rahm.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 5.dp, vertical = 4.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = if (isPlaying) schwarz2 else schwarz1),
        border = BorderStroke(if (isPlaying || isSelected) 0.8.dp else 0.1.dp,
            if (isPlaying) gold else if (isSelected) gold.copy(alpha = 0.5f) else rahm)) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(32.dp), contentAlignment = Alignment.Center) {
                // Loading is checked first, so a row that is still preparing shows the spinner
                // even if isPlaying is also true.
                when {
                    isLoading -> CircularProgressIndicator(modifier = Modifier.size(22.dp), color = gold, strokeWidth = 2.dp)
                    isPlaying -> Icon(painter = painterResource(android.R.drawable.ic_media_pause), contentDescription = "Stoppen", modifier = Modifier.size(24.dp), tint = gold)
                    else      -> Icon(painter = painterResource(android.R.drawable.ic_media_play), contentDescription = "Vorschau", modifier = Modifier.size(24.dp), tint = gold.copy(alpha = 0.6f))
                }
            }
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f).padding(start = 10.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = mTitle, color = if (isPlaying) Color.White else gold, fontSize = 14.5.sp,
                    fontWeight = FontWeight.Normal, fontFamily = OpenSans)
                // The description and its 3 dp gap appear only for a non-empty DESC.
                if (mDesc.isNotEmpty()) { Spacer(Modifier.height(3.dp))
                    Text(text = mDesc, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, fontFamily = OpenSans) }
            }
            Spacer(Modifier.width(10.dp))
            // The 32 dp box is kept even when unselected so titles line up across rows.
            Box(modifier = Modifier.size(32.dp), contentAlignment = Alignment.Center) {
                if (isSelected) Icon(painter = painterResource(R.drawable.checkmark), contentDescription = "Ausgewählt",
                    modifier = Modifier.size(16.dp), tint = gold)
            }
        }
    }
}

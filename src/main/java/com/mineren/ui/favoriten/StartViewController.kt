/*
 * Builds the home tab: a header with an SOS button, the countdown banner, a menu, and a list that
 * shows either the active sessions from the view model or the favourites loaded from the database.
 * The menu index held in state picks the list, and each switch to the favourites entry reloads
 * them from DatabaseManager. Two dialogs sit on top. Ending a session removes it, reloads the
 * session list and calls add30Tage. The onboarding prompt opens while any of the first four
 * onboarding items is still 0, and answering it sets onboardingDialogShown. Session and favourite
 * rows are maps read by upper-case keys, with fallbacks for missing values.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.home.StartMenu
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.getCurrentTageszeit
import com.mineren.ui.tools.getHeaderImageRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Short alias for StartViewSingletons, which supplies the header image, icons and dialog texts
 * used below.
 */
private val singletons = StartViewSingletons

// The Home tab: header with the SOS icon, trial countdown, start menu with the active sessions
// (Start) or the favourites, and the onboarding and end-session dialogs.
@Composable
fun StartViewController(navController: NavController, audioViewModel: AudioViewModel) {
    val context = LocalContext.current
    val dbHelper = remember { DatabaseManager(context) }
    val scope = rememberCoroutineScope()
    // Menu index: 1 shows the favourites and any other value shows the active sessions.
    val menu = remember { mutableIntStateOf(0) }
    val favoList = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val endSession = remember { mutableStateOf<Map<String, Any>?>(null) }
    // Only b1 to b4 count here, and only an exact 0 counts as open. For example, b1 = 1 and b2 = 0
    // gives true. b5, b7 and b8 never affect the prompt.
    val onboardingIncomplete = listOf(audioViewModel.b1, audioViewModel.b2, audioViewModel.b3, audioViewModel.b4).contains(0)
    // remember evaluates the start value once, so later changes to b1 to b4 or to the shown flag
    // neither open nor close the dialog while this composition lives.
    val showOnboarding = remember { mutableStateOf(onboardingIncomplete && !audioViewModel.onboardingDialogShown) }
    // Written on every recomposition, so the view model mirrors whether the onboarding dialog is
    // on screen.
    audioViewModel.onboardingDialogActive = showOnboarding.value

    // The membership level is checked against the payment server each time Home opens.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { runCheckPay(dbHelper, audioViewModel) } }
    // Keyed on the menu index, so each switch to 1 reloads the favourites. Switching away keeps
    // the last loaded list in state but does not show it.
    LaunchedEffect(menu.intValue) { if (menu.intValue == 1) favoList.value = dbHelper.getFavoriten(2) }

    Column(Modifier.fillMaxSize().background(schwarz1)) {
        Box(Modifier.fillMaxWidth().height(180.dp)) {
            // Evaluated on each recomposition, so the header picture can change while the tab
            // stays open.
            singletons.headerImage(getHeaderImageRes(getCurrentTageszeit()))
            IconButton(onClick = { navController.navigate(Screen.SOS.route) }, modifier = Modifier.align(Alignment.TopEnd).padding(top = 30.dp)) {
                singletons.sosIcon()
            }
        }
        CountdownBanner(audioViewModel, navController, isScrolling = false, onboardingDialogActive = showOnboarding.value)
        // The index is stored before the when. Index 2 therefore first shows the sessions list,
        // and openPortfolio gets a setter it can use to change the index again. Index 3 is set
        // back to 0 before the navigation call, so the list behind it stays on the sessions.
        StartMenu { index ->
            menu.intValue = index
            when (index) {
                2 -> scope.launch { openPortfolio({ menu.intValue = it }, navController) }
                // NavigateToOnboarding(navController) yields a function, and the trailing () calls
                // it at once.
                3 -> { menu.intValue = 0; NavigateToOnboarding(navController)() }
            }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            if (menu.intValue == 1) {
                // FavoritListItem gets the favoList state holder as well as its current value.
                val content = FavoritListItem(favoList.value, navController, dbHelper, favoList)
                items(favoList.value.size) { i -> with(content) { invoke(i) } }
            } else {
                items(audioViewModel.firstList.size) { i ->
                    val session = audioViewModel.firstList[i]
                    // A session without an Int LASTSESSIONID opens nothing, and a missing PICID
                    // falls back to 0.
                    SessionCard(session,
                        onOpen = {
                            val wid = session["LASTSESSIONID"] as? Int ?: return@SessionCard
                            navController.navigate(Screen.AudioPlayer.pass(session["KATID"] as Int, session["PICID"] as? Int ?: 0, wid))
                        },
                        onEnd = { endSession.value = session })
                }
            }
        }
    }

    // Confirm removes the session by LIBID first and then reloads firstList for the current lvl,
    // so the list no longer holds it before add30Tage runs and the dialog closes. Dismiss and
    // cancel only clear endSession.
    endSession.value?.let { session ->
        AlertDialog(
            onDismissRequest = { endSession.value = null },
            confirmButton = {
                TextButton(onClick = {
                    dbHelper.removeSession(session["LIBID"] as Int)
                    audioViewModel.firstList = dbHelper.getSessions(audioViewModel.lvl)
                    add30Tage(audioViewModel, audioViewModel.creDat, context, dbHelper)
                    endSession.value = null
                }, content = singletons.endSessionText)
            },
            dismissButton = { TextButton(onClick = { endSession.value = null }, content = singletons.cancelText) },
            title = singletons.warningTitle,
            text = singletons.endSessionQuestion,
            containerColor = schwarz2
        )
    }

    if (showOnboarding.value) {
        // Closing hides the dialog and sets onboardingDialogShown, which the start value of
        // showOnboarding checks, so the prompt is not offered again while this view model lives.
        val close = { showOnboarding.value = false; audioViewModel.onboardingDialogShown = true }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = {},
            title = singletons.onboardingOpenTitle,
            text = {
                Column {
                    // Closes the prompt before leaving for the onboarding list, so the shown flag
                    // is set even though the tab is left.
                    TextButton(onClick = { close(); NavigateToOnboarding(navController)() }) { singletons.finishOnboardingOption() }
                    // update_never is written to the database, and b1 to b4 are set to 1 in the
                    // view model, so onboardingIncomplete is false on the next check without a
                    // reload.
                    TextButton(onClick = {
                        close()
                        dbHelper.update_never()
                        audioViewModel.b1 = 1; audioViewModel.b2 = 1; audioViewModel.b3 = 1; audioViewModel.b4 = 1
                    }) { singletons.dontAskAgainOption() }
                    // Cancel closes through the same lambda, so it also marks the prompt as shown.
                    TextButton(onClick = close) { singletons.cancelOption() }
                }
            },
            containerColor = schwarz2
        )
    }
}

@Composable
private fun SessionCard(session: Map<String, Any>, onOpen: () -> Unit, onEnd: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clickable { onOpen() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz2)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(session["TITEL"] as? String ?: "", color = gold, fontSize = 15.sp, fontFamily = OpenSans)
                Text(session["LASTSESSION"] as? String ?: "", color = Color.White, fontSize = 13.sp, fontFamily = OpenSans)
                Text(session["TAG"] as? String ?: "", color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
            }
            // The delete button appears only for an Int ID above 0. A missing or non-Int ID reads
            // as 0 and hides it.
            if ((session["ID"] as? Int ?: 0) > 0) {
                IconButton(onClick = onEnd) { Icon(Icons.Default.Delete, "Session beenden", tint = gold) }
            }
        }
    }
}

/** A favourite: its title; a tap opens it in the player, the bin removes it. */
@Composable
fun FavoritenItem(item: Map<String, Any>, onOpen: () -> Unit, onRemove: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clickable { onOpen() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz2)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item["TITEL"] as? String ?: "", color = gold, fontSize = 15.sp, fontFamily = OpenSans)
                Text(item["LANG"] as? String ?: "", color = rahm, fontSize = 12.sp, fontFamily = OpenSans)
            }
            // Unlike SessionCard, the remove button here is always shown, and LANG fills the
            // second line.
            IconButton(onClick = onRemove) { Icon(Icons.Default.Delete, "Entfernen", tint = gold) }
        }
    }
}

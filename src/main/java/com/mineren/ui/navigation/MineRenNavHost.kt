/*
 * Builds the app's navigation graph. The outer NavHost maps each Screen route to its screen and
 * pulls route arguments from the back stack entry through the int and text helpers. Screen.Main
 * hosts MainTabHost, which owns a second NavController for the bottom tabs. Tab screens still
 * receive the outer navController, so screens they open replace the whole tab view. Another screen
 * can set "switchToSession" on Main's savedStateHandle, and MainTabHost switches to the session
 * tab when it sees it.
 */
package com.mineren.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.mineren.ui.audio.AudioPlayerScreen
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.BackgroundMusicScreen
import com.mineren.ui.calendar.AddCalendarEventScreen
import com.mineren.ui.calendar.CalendarTabContent
import com.mineren.ui.calendar.CreateCalendarEventScreen
import com.mineren.ui.calendar.UpdateCalendarEventScreen
import com.mineren.ui.dashbaord.SolfegioScreen
import com.mineren.ui.dashboard.PlaylistsScreen
import com.mineren.ui.dashboard.SettingsTabContent
import com.mineren.ui.dashboard.SolfegioPlayerScreen
import com.mineren.ui.favoriten.FaqScreen
import com.mineren.ui.favoriten.LevelScreen
import com.mineren.ui.favoriten.MockupScreen
import com.mineren.ui.favoriten.OnboardingScreen
import com.mineren.ui.favoriten.PortfolioScreen
import com.mineren.ui.favoriten.RelaxenScreen
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.favoriten.StartViewController
import com.mineren.ui.library.BibScreen
import com.mineren.ui.library.KaleidoskopScreen
import com.mineren.ui.library.KategorieScreen
import com.mineren.ui.library.LibraryTabScreen
import com.mineren.ui.profile.LoginScreen
import com.mineren.ui.profile.MeineDatenScreen
import com.mineren.ui.profile.ProfilScreen
import com.mineren.ui.schwarz1
import com.mineren.ui.screens.screens
import com.mineren.ui.session.AktivitaetsberichtScreen
import com.mineren.ui.session.PlaylistAddScreen
import com.mineren.ui.session.PlaylistDetailScreen
import com.mineren.ui.session.PlaylistScreen
import com.mineren.ui.session.TalksHinzufuegenScreen
import com.mineren.ui.tools.DatabaseManager
import androidx.compose.ui.platform.LocalContext
import com.mineren.ui.session.SessionTabContent
import com.mineren.ui.sos.SOSScreen
import com.mineren.ui.web.WebViewScreen
import java.time.LocalDate

/**
 * Arguments are read as strings and then parsed: "12" gives 12, while a missing or non-numeric
 * value gives 0.
 */
private fun NavBackStackEntry.int(name: String) = arguments?.getString(name)?.toIntOrNull() ?: 0
/**
 * A missing argument becomes an empty string.
 */
private fun NavBackStackEntry.text(name: String) = arguments?.getString(name) ?: ""

/** The app's NavHost over the Screen routes; every screen shares the one AudioViewModel. */
@Composable
fun MineRenNavHost(navController: NavHostController, audioViewModel: AudioViewModel, startDestination: String) {
    NavHost(navController = navController, startDestination = startDestination, modifier = Modifier.background(schwarz1)) {
        composable(Screen.Login.route) { LoginScreen(navController, audioViewModel) }
        composable(Screen.Main.route) { MainTabHost(navController, audioViewModel) }
        composable(Screen.Onboarding.route) { OnboardingScreen(navController, audioViewModel) }
        composable(Screen.Relaxen.route) { RelaxenScreen(navController, audioViewModel) }
        // Missing arguments reach MockupScreen as "" and 0 rather than failing here.
        composable(Screen.Mockup.route) { MockupScreen(navController, it.text("fileName"), it.int("entry"), audioViewModel) }
        composable(Screen.Level.route) { LevelScreen(navController, audioViewModel) }
        composable(Screen.Faq.route) { FaqScreen(navController, audioViewModel) }
        composable(Screen.Portfolio.route) { PortfolioScreen(navController, audioViewModel) }
        composable(Screen.Kategorie.route) {
            KategorieScreen(navController, it.int("katId"), it.text("picName"), it.text("libDesc"), audioViewModel)
        }
        composable(Screen.Profile.route) { ProfilScreen(navController, audioViewModel) }
        composable(Screen.MeineDaten.route) { MeineDatenScreen(navController, audioViewModel) }
        composable(Screen.Bibliothek.route) {
            BibScreen(navController, it.int("katId"), it.text("picName"), it.text("libDesc"), audioViewModel)
        }
        composable(Screen.AudioPlayer.route) {
            // picName is parsed as Int here, so non-numeric text becomes 0; Kategorie and
            // Bibliothek pass it on as text.
            AudioPlayerScreen(navController, it.int("libId"), it.int("picName"), it.int("startTrackId"), audioViewModel)
        }
        composable(Screen.BackMusic.route) { BackgroundMusicScreen(navController, audioViewModel) }
        composable(Screen.Kaleidoskop.route) { KaleidoskopScreen(navController) }
        composable(Screen.WebView.route) { WebViewScreen(navController, it.text("url"), it.text("titel")) }
        composable(Screen.Solfeggio.route) { SolfegioScreen(navController, audioViewModel) }
        composable(Screen.SolfegioPlayer.route) { SolfegioPlayerScreen(navController, audioViewModel, it.int("index")) }
        composable(Screen.SOS.route) { SOSScreen(navController) }
        // The same SessionTabContent as the session tab, but shown as its own destination outside
        // the bottom bar.
        composable(Screen.Sessions.route) { SessionTabContent(navController, audioViewModel) }
        composable(Screen.Aktivitaetsbericht.route) { AktivitaetsberichtScreen(navController, audioViewModel) }
        composable(Screen.PlaylistAdd.route) {
            // The DatabaseManager is constructed in the composable body, so each composition of
            // this destination makes a new one.
            val db = DatabaseManager(LocalContext.current)
            val sessionID = it.int("sessionID")
            // onErfassen stores the entered title under the sessionID taken from the route.
            PlaylistAddScreen(navController, sessionID, onErfassen = { titel -> db.addPlayList(titel, sessionID) })
        }
        composable(Screen.Playlists.route) { PlaylistsScreen(navController, audioViewModel) }
        composable(Screen.Playlist.route) { PlaylistScreen(navController, it.int("sessionID"), audioViewModel) }
        composable(Screen.PlayItems.route) {
            PlaylistDetailScreen(navController, it.int("playlistId"), it.int("sessionID"), it.int("picName"),
                it.text("libtitel"), audioViewModel, it.text("autostart") == "true")
        }
        // LocalDate.parse expects ISO year-month-day text. A missing date becomes "", which makes
        // parse throw a DateTimeParseException.
        composable(Screen.AddCalendarEvent.route) { AddCalendarEventScreen(navController, LocalDate.parse(it.text("date"))) }
        composable(Screen.CreateCalendarEvent.route) {
            CreateCalendarEventScreen(navController, audioViewModel, LocalDate.parse(it.text("date")), it.text("titel"),
                it.int("playLength"), it.int("pid"), it.int("wid"))
        }
        composable(Screen.UpdateCalendarEvent.route) {
            UpdateCalendarEventScreen(navController, audioViewModel, it.int("eventId"), LocalDate.parse(it.text("date")))
        }
        composable(Screen.TalksHinzufuegen.route) {
            TalksHinzufuegenScreen(navController, it.int("sessionID"), it.int("playlistId"), it.text("libtitel"))
        }
    }
}

/**
 * Screen.Main: the bottom bar over the five tabs. The tabs navigate Screen routes on the outer
 * navController; "switchToSession" set on Main's entry opens the session tab.
 */
@Composable
fun MainTabHost(navController: NavHostController, audioViewModel: AudioViewModel) {
    val tabController = rememberNavController()
    // getBackStackEntry throws if Main is not on the back stack. Here it is only called from
    // Main's own destination, so the entry exists.
    val mainEntry = navController.getBackStackEntry(Screen.Main.route)
    // Collecting the flow with a false default means a value written to the handle from another
    // screen recomposes this host.
    val switchToSession = mainEntry.savedStateHandle.getStateFlow("switchToSession", false).collectAsState()
    // Keyed on the flag, the effect reruns on each change. Resetting the flag to false reruns it
    // harmlessly and lets a later true fire again.
    LaunchedEffect(switchToSession.value) {
        if (switchToSession.value) {
            // Navigates the inner tab controller, so the bottom bar stays visible.
            tabController.navigate(screens.SessionsScreen.route)
            mainEntry.savedStateHandle["switchToSession"] = false
        }
    }
    // The bar drives tabController, and the scaffold padding keeps tab content from sitting under
    // it.
    Scaffold(bottomBar = { BottomNavigationBar(navController = tabController) }, containerColor = schwarz1) { padding ->
        NavHost(navController = tabController, startDestination = screens.StartScreen.route, modifier = Modifier.padding(padding)) {
            // Tab screens receive the outer navController, not tabController.
            composable(screens.StartScreen.route) { StartViewController(navController, audioViewModel) }
            composable(screens.BibliothekScreen.route) {
                // The list state is remembered inside this tab's destination, so the scroll
                // position belongs to that entry.
                LibraryTabScreen(rememberLazyListState(), 200.dp, navController, audioViewModel)
            }
            composable(screens.SessionsScreen.route) { SessionTabContent(navController, audioViewModel) }
            composable(screens.KalenderScreen.route) { CalendarTabContent(navController, audioViewModel) }
            // The dashboard tab route shows SettingsTabContent.
            composable(screens.DashboardScreen.route) { SettingsTabContent(navController, audioViewModel) }
        }
    }
}

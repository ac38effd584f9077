/*
 * Defines every navigation destination as a singleton subclass of one sealed class, each holding a
 * route string. Plain destinations use a fixed route. Parameterized ones carry a template whose
 * brace-wrapped names mark path segments, plus a pass function that fills the same positions by
 * string interpolation. Names and order in the template and in pass must stay aligned, since
 * arguments are matched by position. Being sealed, Screen lists all destinations here, so a when
 * over it can be exhaustive.
 */
package com.mineren.ui.favoriten

import android.net.Uri
import com.mineren.ui.audio.AudioViewModel

/**
 * The route is fixed at construction; for templated destinations it is the pattern, not a
 * navigable path.
 */
sealed class Screen(val route: String) {
    object Onboarding : Screen("onboarding")
    object Main : Screen("main")
    object Login : Screen("login")
    object Profile : Screen("profile")
    object Sessions : Screen("sessions")
    object Library : Screen("library")
    object Playlists : Screen("playlists")
    object Relaxen : Screen("relaxen")
    object Portfolio : Screen("portfolio")
    object SOS : Screen("sos")
    /**
     * Arguments fill segments in template order: pass("a", 2) yields mockup/a/2.
     */
    object Mockup : Screen("mockup/{fileName}/{entry}") {fun pass(fileName: String,entry: Int) = "mockup/$fileName/$entry"}
    object Bibliothek : Screen("bibliothek/{katId}/{picName}/{libDesc}/{audioViewModel}") {fun pass(id: Int,title: String,lib: String, audioViewModel: AudioViewModel) = "bibliothek/$id/$title/$lib/$audioViewModel"}
    object Kategorie : Screen("kategorie/{katId}/{picName}/{libDesc}/{audioViewModel}") {fun pass(id: Int,title: String,lib: String, audioViewModel: AudioViewModel) = "kategorie/$id/$title/$lib/$audioViewModel"}
    object BookDetail : Screen("book_detail/{bookId}/{bookTitle}") {fun pass(id: String,title: String) = "book_detail/$id/$title"}
    object Solfeggio : Screen("solfeggio")
    object SolfegioPlayer : Screen("solfeggio_player/{index}"){fun pass(index: Int) = "solfeggio_player/$index"}
    object BackMusic : Screen("back_music")
    object About : Screen("about")
    object Level : Screen("level")
    object PlaylistAdd : Screen("playlist_erstellen/{sessionID}") {fun pass(sessionID: Int) = "playlist_erstellen/$sessionID"}
    object TalksHinzufuegen : Screen("talks_hinzufuegen/{sessionID}/{playlistId}/{libtitel}") {fun pass(sessionID: Int, playlistId: Int, libtitel: String): String = "talks_hinzufuegen/$sessionID/$playlistId/$libtitel"}
    object Aktivitaetsbericht : Screen("aktivitaetsbericht")
    object Kaleidoskop : Screen("kaleidoskop")
    object Faq : Screen("faq")
    object MeineDaten : Screen("meine_daten")
    /**
     * Both values are percent-encoded, so slashes and colons in a URL become %2F and %3A and stay
     * inside a single segment instead of adding path segments.
     */
    object WebView : Screen("webview/{url}/{titel}") {fun pass(url: String, titel: String): String { val encodedUrl = Uri.encode(url); return "webview/$encodedUrl/${Uri.encode(titel)}"}}
    object Playlist : Screen("playlist/{sessionID}") {fun pass(sessionID: Int) = "playlist/$sessionID"}
    /**
     * autostart defaults to false and is written as its text, so pass(3, 7, 2, "x") yields
     * playitems/3/7/2/x/false.
     */
    object PlayItems : Screen("playitems/{playlistId}/{sessionID}/{picName}/{libtitel}/{autostart}") {fun pass(playlistId: Int,sessionID: Int,picName: Int, libtitel: String, autostart: Boolean = false) = "playitems/$playlistId/$sessionID/$picName/$libtitel/$autostart"}
    object AudioPlayer : Screen("audio_player/{libId}/{picName}/{startTrackId}") {fun pass(id: Int, picName: Int, startTrackId: Int) = "audio_player/$id/$picName/$startTrackId"}
    object SettingDetail : Screen("setting_detail/{settingId}") {fun pass(id: Int) = "setting_detail/$id"}
    /**
     * Only the title is encoded here; the date and the three numbers are inserted as they are.
     */
    object CreateCalendarEvent : Screen("create_calendar_event/{date}/{titel}/{playLength}/{pid}/{wid}") {fun pass(date: String,titel: String,playLength: Int,pid: Int,wid: Int) = "create_calendar_event/$date/${Uri.encode(titel)}/$playLength/$pid/$wid"}
    object UpdateCalendarEvent : Screen("update_calendar_event/{eventId}/{date}") {fun pass(eventId: Int,date: String) = "update_calendar_event/$eventId/$date"}
    object AddCalendarEvent : Screen("add_calendar_event/{date}") {fun pass(date: String) = "add_calendar_event/$date"}
}

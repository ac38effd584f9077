/*
 * Shared UI helpers: a list scroll offset, the app font family, a split of the day into morning
 * and daytime, and formatters that turn seconds since the epoch into UTC strings. The part of the
 * day picks the greeting text and the header image. There are two network calls. getPublicIp
 * returns a plain-text address, or unbekannt on any error. checkPay asks a server for the level
 * that belongs to the user's e-mail and stores it in the database and in the view model.
 */
package com.mineren.ui.tools

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Pixels scrolled from the top of the list, for header fades and scroll-to-top buttons. It stays
 * exact while the first item is laid out (also in a top content padding); past it, Int.MAX_VALUE.
 */
val LazyListState.scrolledOffset: Int
    get() = if (firstVisibleItemIndex == 0) firstVisibleItemScrollOffset
    else layoutInfo.visibleItemsInfo.firstOrNull { it.index == 0 }?.let { -it.offset } ?: Int.MAX_VALUE

val OpenSans = FontFamily(
    Font(R.font.open_sans, FontWeight.Normal),
    Font(R.font.open_sans, FontWeight.Bold) // falls du Bold brauchst
)

fun getCurrentTageszeit(): Tageszeit {
    // Uses the device's default time zone: hours 0–11 give MORGEN and 12–23 give TAG, so 11:59 is
    // MORGEN and 12:00 is TAG.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    return when (hour) {
        in 0..11 -> Tageszeit.MORGEN
        else -> Tageszeit.TAG
    }
}
fun Double.getDateHourFromUTC(): String {
    // The receiver is seconds since the epoch, and any fraction below a millisecond is dropped;
    // for example, 3600.5 becomes 3600500 ms and formats as "01".
    val date = Date((this * 1000).toLong())
    val sdf = SimpleDateFormat("HH", Locale.US).apply {
        // Fixed to UTC, so the result does not depend on the device time zone.
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return sdf.format(date)
}
fun Double.getDateTimeFromUTC(): String {
    val date = Date((this * 1000).toLong())
    // The pattern uses the default locale, so 0.0 gives 1970-01-01T00:00:00 +0000 with Latin
    // digits, but other locales may change the digits.
    val sdf = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss Z",
        Locale.getDefault()
    ).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return sdf.format(date)
}
fun Double.getDateMinuteFromUTC(): String {
    val date = Date((this * 1000).toLong())
    // Only the minute field is shown, so 90.0 seconds gives "01" and 3690.0 also gives "01".
    val sdf = SimpleDateFormat("mm", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return sdf.format(date)
}
fun getHeaderText(tageszeit: Tageszeit): String {
    return when (tageszeit) {
        Tageszeit.MORGEN -> "Guten Morgen"
        Tageszeit.TAG -> "Hallo"
    }
}

fun getHeaderImageRes(tageszeit: Tageszeit): Int {
    return when (tageszeit) {
        Tageszeit.MORGEN -> R.drawable.aufgang
        Tageszeit.TAG -> R.drawable.hallo
    }
}
suspend fun getPublicIp(): String {
    return try {
        val url = URL("https://www.app-host.example/api/get_ip.php")
        val conn = url.openConnection() as HttpURLConnection
        // Each timeout is 5 s. A timeout, a failed connect, or an error status, which makes
        // inputStream throw, all return unbekannt.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.connect()

        try {
            conn.inputStream
                .bufferedReader()
                .use { it.readText() }
                .trim()
        } finally {
            // The connection is closed even when reading fails.
            conn.disconnect()
        }
    } catch (e: Exception) {
        "unbekannt"
    }
}
suspend fun checkPay(
    dbHelper: DatabaseManager,
    audioViewModel: AudioViewModel
) {
    try {
        val eMailAdr = audioViewModel.eMailAdr
        // Without an e-mail address, no request is made and the level stays unchanged.
        if (eMailAdr.isEmpty()) return

        // Encoded so that characters such as + and @ keep their meaning in the query string.
        val encodedEmail = URLEncoder.encode(eMailAdr, "UTF-8")

        val urlString =
            "https://payment-host.example/api/get_level.php?abfrage=$encodedEmail"

        val conn = URL(urlString).openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.requestMethod = "GET"
        conn.connect()

        // Any non-200 answer leaves the stored level as it is.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) {
            Log.e("checkPay", "Server Fehler: ${conn.responseCode}")
            conn.disconnect()
            return
        }

        val level = conn.inputStream
            .bufferedReader()
            .readText()
            .trim()

        conn.disconnect()

        // After trimming, the body must be a plain integer; anything else is logged and ignored.
        val newLevel = level.toIntOrNull()

        if (newLevel != null) {

            // The level is only ever raised here: with lvl 3, a reply of 5 stores 5 in the
            // database and the view model, while a reply of 2 changes nothing.
            if (newLevel > audioViewModel.lvl) {
                dbHelper.update_level(newLevel)
                audioViewModel.lvl = newLevel
            }

            // Zero is the one lower value accepted, so a reply of 0 resets lvl 3 to 0.
            if (newLevel == 0) {
                dbHelper.update_level(newLevel)
                audioViewModel.lvl = newLevel
            }

            // 🔥 Test-Account immer Level 10
            if (audioViewModel.eMailAdr == "test.user@mail.example") {
                audioViewModel.lvl = 10
            }

            // Logs the server's value, which can differ from lvl when nothing was updated.
            Log.d("checkPay", "Level gesetzt: $newLevel")

        } else {
            Log.e("checkPay", "Ungültige Antwort: $level")
        }

    } catch (e: Exception) {
        // Every exception is only logged, so callers never see checkPay throw one.
        Log.e("checkPay", "Fehler: ${e.message}")
    }
}

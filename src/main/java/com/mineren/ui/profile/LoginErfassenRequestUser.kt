/*
 * Sends the trimmed email and nickname plus the IP as a GET query, stores the JSON reply's data
 * field in userID and returns its code field as text. It blocks on network I/O.
 */
package com.mineren.ui.profile

import androidx.compose.runtime.MutableState

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import androidx.compose.runtime.MutableIntState

import org.json.JSONObject

internal fun loginErfassenRequestUser(
    ipAdr: String,
    userID: MutableIntState,
    emailState: MutableState<String>,
    nicknameState: MutableState<String>
): String {
    val urlString = StringBuilder()
    urlString.append("https://www.focusapp.example/api/export_sc24_user.php?method=requestuser")
    urlString.append("&format=json")
    // Each value is URL-encoded so spaces, plus signs or ampersands cannot break the query.
    urlString.append("&mail=${URLEncoder.encode(emailState.value.trim(), "UTF-8")}")
    urlString.append("&nick=${URLEncoder.encode(nicknameState.value.trim(), "UTF-8")}")
    urlString.append("&ipadr=${URLEncoder.encode(ipAdr, "UTF-8")}")

    val url = URL(urlString.toString())
    val httpConnection = url.openConnection() as HttpURLConnection
    httpConnection.apply { connectTimeout = 10000; readTimeout = 10000 }
    httpConnection.requestMethod = "GET"
    httpConnection.connect()
    // The finally block disconnects even when reading fails; an HTTP error status makes
    // inputStream throw.
    val response = try {
        httpConnection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        httpConnection.disconnect()
    }
    val jsonObject = JSONObject(response.trim())
    // If data is missing, getInt throws and userID stays unchanged.
    userID.intValue = jsonObject.getInt("data")
    return jsonObject.getInt("code").toString()
}

/*
 * Downloads each track's audio file through SessionDownloader, one at a time, within a suspend
 * call.
 */
package com.mineren.ui.session

import android.content.Context
import com.mineren.ui.audio.SessionDownloader

suspend fun downloadTrackAudio(trackList: List<Map<String, Any?>>, audioUrl: String, context: Context) {
    // Track-Dateien downloaden
    for (t in trackList) {
        val trackUrl = t["AUDIOURL"] as? String ?: ""
        // Skips tracks with no URL and the track whose URL equals audioUrl.
        if (trackUrl.isNotEmpty() && trackUrl != audioUrl) {
            SessionDownloader.downloadFile(context, trackUrl)
        }
    }
}

/*
 * Loads the active session's activity report into Compose state. It reads the session id, resolves
 * that session's picture to a drawable id, then turns each counted row and its attachment list
 * into a BerichtEintrag holding one BerichtZeile per attachment. The id must be set first, because
 * both the picture and count queries read sessionId.value.
 */
package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.tools.DatabaseManager

fun loadAktivitaetsbericht(
    dbHelper: DatabaseManager,
    sessionId: MutableState<Int>,
    pici: MutableState<Int>,
    eintraege: MutableState<List<BerichtEintrag>>
) {
    val aktivSession = dbHelper.getAktivSession()
    // With no active session, sessionId keeps whatever value it already had, and a LIBID that is
    // not an Int gives 0.
    if (aktivSession.isNotEmpty()) {
        val rawSid = aktivSession[0]["LIBID"]
        sessionId.value = (rawSid as? Int) ?: 0 }

    val rawPic = dbHelper.getLibImage(sessionId.value)
    // the drawable for "30tage" is named "_0tage"
    val correctedPic = if (rawPic == "30tage") "_0tage" else rawPic
    val picResId = getDrawableIdByName(correctedPic)
    pici.value = picResId

    val countSession = dbHelper.select_count_session(sessionId.value)
    val uiEintraege = mutableListOf<BerichtEintrag>()
    for (row in countSession) {
        // A missing ATTACHMENT value, or one that is not a list, becomes an empty list.
        val attachments = row["ATTACHMENT"] as? List<Map<String, Any>> ?: emptyList()


        // Numeric columns are read as Number, so both Int and Long values convert, and absent ones
        // become 0.
        val WID     = (row["WID"]     as? Number)?.toInt()    ?: 0
        val SID     = (row["SID"]     as? Number)?.toInt()    ?: 0
        val TITEL   = attachments.map { (it["TITEL"] as? String) ?: ""}
        val ERGEBNIS1 = (row["ERGEBNIS1"] as? Number)?.toDouble() ?: 0.0

        // ATTACHMENT anzeigen
        val zeilen = attachments.map { attachment ->
            val trackDate = (attachment["TRACKDATE"] as? String) ?: ""
            val uhrzeit   = (attachment["UHRZEIT"]   as? String) ?: ""
            val datum     = formatDatum(trackDate, uhrzeit)
            BerichtZeile(
                datum = datum,
                lang = (attachment["LANG"] as? String) ?: "",
                actLang = (attachment["ACTLANG"] as? String) ?: "",
                titel = (attachment["TITEL"] as? String) ?: "",
                done = ((attachment["DONE"] as? Number)?.toInt() ?: 0)
            )
        }

        // The card title is the first attachment's title, and anzahl counts the attachments.
        uiEintraege.add(
            BerichtEintrag(
                titel = TITEL[0],
                anzahl = attachments.size,
                wid = WID,
                sid = SID,
                eintraege = zeilen,
                gesLang = formatZeit(ERGEBNIS1)
            )
        )
    }

    eintraege.value = uiEintraege
}

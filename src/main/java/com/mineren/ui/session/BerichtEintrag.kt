/*
 * Immutable value grouping titel, anzahl, wid, sid and its list of BerichtZeile rows.
 */
package com.mineren.ui.session

data class BerichtEintrag(
    val titel: String,
    val anzahl: Int,
    val wid: Int,
    val sid: Int,
    val eintraege: List<BerichtZeile>,
    val gesLang: String
)

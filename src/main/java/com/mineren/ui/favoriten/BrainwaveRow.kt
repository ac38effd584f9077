/*
 * Holds one row of two text fields plus a list, compared by value.
 */
package com.mineren.ui.favoriten

data class BrainwaveRow(
    val welle: String,
    val bereich: String,
    val wirkung: List<String>,
)

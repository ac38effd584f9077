/*
 * Describes one numbered level by its number, title and description text.
 */
package com.mineren.ui.favoriten

data class LevelItem(val nr: Int, val titel: String, val beschreibung: String)

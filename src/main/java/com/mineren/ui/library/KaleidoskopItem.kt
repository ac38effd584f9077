/*
 * Value type pairing an item id with its titel; equality compares both.
 */
package com.mineren.ui.library

data class KaleidoskopItem(val id: Int, val titel: String)

/*
 * Immutable record of one portfolio level, its lock value and texts.
 */
package com.mineren.ui.favoriten

data class PortfolioLevel(
    val lvl: Int,
    val titel: String,
    val giftpic: String,
    val lock: Int,
    val beschr: String
)

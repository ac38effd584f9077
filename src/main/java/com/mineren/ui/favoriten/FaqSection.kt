/*
 * Holds one question-and-answer pair as two plain strings, compared by value.
 */
package com.mineren.ui.favoriten

data class FaqSection(val frage: String, val antwort: String)

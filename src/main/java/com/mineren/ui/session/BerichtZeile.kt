/*
 * Immutable row of four strings and an Int done, compared field by field.
 */
package com.mineren.ui.session

data class BerichtZeile(val datum: String, val lang: String, val actLang: String, val titel: String, val done: Int)

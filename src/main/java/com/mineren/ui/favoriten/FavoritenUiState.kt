/*
 * Holds a loading flag, false by default, and optional error text, null by default.
 */
package com.mineren.ui.favoriten

data class FavoritenUiState(
    val isLoading: Boolean = false,
    var error: String? = null,
)

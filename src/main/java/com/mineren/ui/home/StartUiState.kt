/*
 * Holds a loading flag and an optional error message, both unset by default.
 */
package com.mineren.ui.home

data class StartUiState(
    val isLoading: Boolean = false,
    var error: String? = null,
)

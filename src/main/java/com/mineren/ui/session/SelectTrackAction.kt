/*
 * Selects a track by storing its index as the current one, then makes the player visible.
 */
package com.mineren.ui.session

import androidx.compose.runtime.MutableState

internal class SelectTrackAction(
    private val idx: Int,
    private val currentTrackIndex: MutableState<Int>,
    private val playerVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentTrackIndex.value = idx
        playerVisible.value = true
    }
}

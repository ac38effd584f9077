package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class PlaylistScreenFabVisibility<T>(
    private val fabVisible: MutableState<Boolean>,
) : FlowCollector<Int> {
    // Shows the FAB once scrolled past 150 and hides it again below 50.
    override suspend fun emit(value: Int) {
        // Values from 50 to 150 change nothing, so the FAB does not flicker around one threshold.
        val atTop = value < 50
        if (value > 150 && !fabVisible.value) {
            fabVisible.value = true
        } else if (atTop && fabVisible.value) {
            fabVisible.value = false
        }
    }
}

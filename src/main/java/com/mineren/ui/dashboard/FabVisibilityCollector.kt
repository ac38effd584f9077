package com.mineren.ui.dashboard

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Shows the FAB once scrolled past 150 and hides it again below 50.
internal class FabVisibilityCollector<T>(
    private val fabVisible: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Values between 50 and 150 change nothing, so small scrolls near one threshold don't
        // flicker.
        if (value > 150 && !fabVisible.value) {
            fabVisible.value = true
        } else if (value < 50 && fabVisible.value) {
            fabVisible.value = false
        }
    }
}

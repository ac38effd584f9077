package com.mineren.ui.sos

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

// Shows the FAB once scrolled past 150 and hides it again below 50; in between it keeps its state.
internal class FabVisibilityCollector<T>(
    private val fabVisible: MutableState<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val shouldHide = value < 50
        when {
            // Writes only on a real change, so values from 50 to 150 never touch the state.
            value > 150 && !fabVisible.value -> fabVisible.value = true
            shouldHide && fabVisible.value -> fabVisible.value = false
        }
    }
}

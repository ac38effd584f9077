package com.mineren.ui.audio

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Two thresholds instead of one stop visibility flickering when values hover near a single cutoff.
 */
class FabVisibilityCollector(private val fabVisible: MutableState<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Between the two thresholds the current visibility is kept
        fabVisible.value = when {
            value > 150 -> true
            value < 50 -> false
            else -> fabVisible.value
        }
    }
}

package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects scroll positions and toggles the FAB visibility:
 * shown once past 150, hidden again below 50.
 */
internal class FabVisibilityCollector(
    private val fabVisibleDelegate: MutableState<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        when {
            // Values from 50 to 150 change nothing, so jitter near one threshold cannot flicker.
            // The state checks skip redundant writes.
            value > 150 && !fabVisibleDelegate.value -> {
                fabVisibleDelegate.value = true
            }
            value < 50 && fabVisibleDelegate.value -> {
                fabVisibleDelegate.value = false
            }
        }
    }
}

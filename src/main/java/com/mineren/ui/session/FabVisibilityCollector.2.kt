package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class FabVisibilityCollector(private val fabVisible: MutableState<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Show above 150, hide below 50, keep the current state in between.
        val fabVisibleValue = fabVisible.value
        // The gap between 50 and 150 keeps the button from flipping on small changes near one
        // threshold.
        val newValue = when {
            value > 150 -> true
            value < 50 -> false
            else -> fabVisibleValue
        }
        fabVisible.value = newValue
    }
}

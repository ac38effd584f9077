package com.mineren.ui.session

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

// Shows the FAB above 150, hides it below 50 and keeps its state in between.
class TalksFabVisibilityCollector(
    private val fabVisible: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val prev = fabVisible.value
        // Values from 50 to 150 keep prev, so 100 after 160 stays shown and 100 after 40 stays
        // hidden.
        val next = when {
            value > 150 -> true
            value < 50 -> false
            else -> prev
        }
        fabVisible.value = next
    }
}

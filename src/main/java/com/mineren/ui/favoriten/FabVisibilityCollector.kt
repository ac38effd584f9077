/*
 * Shows or hides the floating action button from a stream of integers, changing the shared flag
 * only on a switch.
 */
package com.mineren.ui.favoriten

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class FabVisibilityCollector(
    private val fabVisible: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Example: 200 shows it, 100 leaves it unchanged, 30 hides it.
        when {
            value > 150 && !fabVisible.value -> fabVisible.value = true
            value < 50 && fabVisible.value -> fabVisible.value = false
        }
    }
}

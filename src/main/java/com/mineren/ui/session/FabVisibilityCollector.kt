/*
 * Toggles a shared FAB visibility flag from an integer flow, using two thresholds so values
 * between them leave it unchanged.
 */
package com.mineren.ui.session

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class FabVisibilityCollector<T>(
    private val fabVisible: MutableState<Boolean>
) : FlowCollector<Int> {
    // show the FAB above 150, hide it again below 50
    override suspend fun emit(value: Int) {
        // For example, 200 shows the button, 100 then keeps it visible, and only 40 hides it.
        if (value > 150 && !fabVisible.value) {
            fabVisible.value = true
        } else if (value < 50 && fabVisible.value) {
            fabVisible.value = false
        }
    }
}

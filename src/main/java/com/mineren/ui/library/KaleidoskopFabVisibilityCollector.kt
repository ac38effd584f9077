/*
 * Sets a shared visibility flag from collected integers: above 150 shows, below 50 hides, and 50
 * to 150 keeps the current value.
 */
package com.mineren.ui.library

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class KaleidoskopFabVisibilityCollector(private val fabVisible: MutableState<Boolean>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val collapsed = value < 50
        if (value > 150 && !fabVisible.value) {
            fabVisible.value = true
        } else if (collapsed && fabVisible.value) {
            fabVisible.value = false
        }
    }
}

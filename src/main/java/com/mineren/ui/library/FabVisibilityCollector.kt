/*
 * Toggles FAB visibility from a stream of Int values with a gap between thresholds: shown above
 * 150, hidden below 50.
 */
package com.mineren.ui.library

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class FabVisibilityCollector(
  private val fabVisible: MutableState<Boolean>,
) : FlowCollector<Int> {
  override suspend fun emit(value: Int) {
    // Values from 50 to 150 change nothing, so 100 keeps the current state.
    when {
      value > 150 && !fabVisible.value -> fabVisible.value = true
      value < 50 && fabVisible.value -> fabVisible.value = false
    }
  }
}

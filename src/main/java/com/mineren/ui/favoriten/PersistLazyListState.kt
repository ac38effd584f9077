/*
 * A flow collector that writes each emitted (index, offset) pair to SharedPreferences as key_index
 * and key_offset through apply, replacing the previous pair.
 */
package com.mineren.ui.favoriten

import android.content.SharedPreferences

import kotlinx.coroutines.flow.FlowCollector

internal class PersistLazyListState(
    private val prefs: SharedPreferences,
    private val key: String
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        val editor = prefs.edit()
        editor.putInt("${key}_index", value.first)
        editor.putInt("${key}_offset", value.second)
        editor.apply()
    }
}

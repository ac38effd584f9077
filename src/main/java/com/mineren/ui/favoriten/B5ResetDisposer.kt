package com.mineren.ui.favoriten

import androidx.compose.runtime.DisposableEffectResult
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

/**
 * DisposableEffectResult that resets the B5 value to 1 when the composable leaves,
 * in both the database and the ViewModel.
 */
class B5ResetDisposer(
    private val dbHelper: DatabaseManager,
    private val audioViewModel: AudioViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Both the database and the ViewModel are set to 1 so they agree once this composable
        // leaves.
        dbHelper.updateB5(1)
        audioViewModel.b5 = 1
    }
}

/*
 * When this effect result is disposed, it writes 1 to b7 in both the database and the audio view
 * model.
 */
package com.mineren.ui.favoriten

import androidx.compose.runtime.DisposableEffectResult
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager

internal class FaqDisposeEffect(
    private val dbHelper: DatabaseManager,
    private val audioViewModel: AudioViewModel
) : DisposableEffectResult {
    override fun dispose() {
        dbHelper.updateB7(1)
        audioViewModel.b7 = 1
    }
}

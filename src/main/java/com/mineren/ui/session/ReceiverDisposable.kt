/*
 * Unregisters the playlist receiver when the enclosing DisposableEffect leaves composition, so
 * broadcasts stop changing state.
 */
package com.mineren.ui.session

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposable(
    private val context: Context,
    private val receiver: PlaylistDetailReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}

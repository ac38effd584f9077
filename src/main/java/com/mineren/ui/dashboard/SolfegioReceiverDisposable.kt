/*
 * Unregisters a SolfegioPlayerReceiver from LocalBroadcastManager when the owning Compose
 * DisposableEffect is disposed.
 */
package com.mineren.ui.dashboard

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SolfegioReceiverDisposable(
    private val context: Context,
    private val receiver: SolfegioPlayerReceiver
) : DisposableEffectResult {

    /**
     * This must be the same receiver instance that was registered for the unregister to remove it.
     */
    override fun dispose() {
        LocalBroadcastManager.getInstance(context)
            .unregisterReceiver(receiver)
    }
}

package com.mineren.ui.favoriten

/**
 * Shared stateless callback for slots that need an action but should do nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // nothing to do
    }
}

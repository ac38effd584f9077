/*
 * Wraps a selection callback so that invoking it reports the index fixed at construction.
 */
package com.mineren.ui.calendar

private class DrumColumnSelectAction(
    private val onSelected: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onSelected(index)
    }
}

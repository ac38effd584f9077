/*
 * Divides the item's progressValue by 100 on each call, so 80 becomes 0.8.
 */
package com.mineren.ui.home

import com.mineren.model.ItemData

internal class ProgressFraction(private val itemData: ItemData) : () -> Float {
    override fun invoke(): Float {
        return itemData.progressValue / 100f

    }
}

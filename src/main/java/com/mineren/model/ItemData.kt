package com.mineren.model

/**
 * A progress item of the early screens: the view list and the Compose cards show its description
 * and additionalInfo under the title.
 */
data class ItemData(
    val id: Int,
    val title: String,
    val description: String,
    val additionalInfo: String,
    val progressValue: Float
)

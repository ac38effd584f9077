package com.mineren.model

/**
 * A progress item of the early screens: the view list reads description and additionalInfo, the
 * Compose cards read them as subtitle1/subtitle2 or leftText/rightText.
 */
data class ItemData(
    val id: Int,
    val title: String,
    val description: String,
    val additionalInfo: String,
    val progressValue: Float
) {
    val subtitle1 get() = description
    val subtitle2 get() = additionalInfo
    val leftText get() = description
    val rightText get() = additionalInfo
}

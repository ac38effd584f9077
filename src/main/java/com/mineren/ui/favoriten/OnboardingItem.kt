/*
 * Immutable data holder for one onboarding entry, with equality, copy and toString generated from
 * its four fields.
 */
package com.mineren.ui.favoriten

data class OnboardingItem(
    val sessionNr: Int,
    val titel: String,
    val beschreibung: String,
    val bField: String
)

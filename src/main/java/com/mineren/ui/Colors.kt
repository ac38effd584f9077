/*
 * Top-level Color constants that the screens import by name, so a change here applies wherever
 * that constant is used.
 */
package com.mineren.ui

import androidx.compose.ui.graphics.Color

// The app's shared colours.
val gold = Color(0xFFC9A24D)
val rahm = Color(0xFFF3EBDD)
val schwarz1 = Color(0xFF1C1C1E)
val schwarz2 = Color(0xFF2C2C2E)
val schwarz4 = Color(0xFF48484A)
val weiss1 = Color(0xFFFFFFFF)
val MFBrown = Color(0xFF6B4E2E)
val MFTextSecondary = Color(0xFFB8B2A7)

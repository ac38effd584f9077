/*
 * Holds one bottom bar tab: its label, icon and the route it opens.
 */
package com.mineren.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An empty title makes the bar draw a small, unlabeled logo tab.
 */
data class NavigationItem(
    val title:String,
    val icon: ImageVector,
    val route:String
)

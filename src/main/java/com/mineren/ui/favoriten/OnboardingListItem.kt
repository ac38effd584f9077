/*
 * Renders one onboarding row of a lazy list. The entry at the given index is passed to
 * OnBoardingItem with a remembered navigate-to-onboarding action and an action that does nothing.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class OnboardingListItem(
    val onboardingEntry: List<Map<String, Any>>,
    val navController: NavController
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = onboardingEntry[index]
        val onNavigate = remember(navController) { NavigateToOnboarding(navController) }
        val onNoOp = remember { NoOpAction }
        OnBoardingItem(item, onNavigate, onNoOp)
    }
}

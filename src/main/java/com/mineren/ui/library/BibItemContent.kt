/*
 * Renders one library entry of a lazy list by its index. It pairs the entry with an open action
 * that either navigates or sets showKeineSession.
 */
package com.mineren.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class BibItemContent(
  private val items: List<Map<String, Any>>,
  private val navController: NavController,
  private val katId: Int,
  private val pici: Int,
  private val showKeineSession: MutableState<Boolean>,
) {
  @Composable
  operator fun LazyItemScope.invoke(i: Int) {
    val bib = items[i]
    // remember rebuilds the action only when the item, controller, katId or pici change.
    // showKeineSession is not a key, so a new state object would keep the old action.
    val onOpen = remember(bib, navController, katId, pici) {
      BibItemOpenAction(bib, navController, katId, pici, showKeineSession)
    }
    BibliothekItems(bib, onOpen)
  }
}

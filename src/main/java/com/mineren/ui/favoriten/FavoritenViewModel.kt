/*
 * A ViewModel with no state, whose constructor takes no arguments and can be injected.
 */
package com.mineren.ui.favoriten

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class FavoritenViewModel @Inject constructor() : ViewModel()

/*
 * Empty view model created through injection, with no state or methods.
 */
package com.mineren.ui.home

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class StartViewModel @Inject constructor() : ViewModel()

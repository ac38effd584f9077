/*
 * Global, mutable holder for one shared AudioViewModel, null until assigned.
 */
package com.mineren.ui.audio

object ServiceLocator {
    var audioViewModel: AudioViewModel? = null
}

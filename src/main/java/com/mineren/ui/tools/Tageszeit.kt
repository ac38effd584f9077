/*
 * Two parts of the day, used to choose the greeting text and the header image.
 */
package com.mineren.ui.tools

enum class Tageszeit {
    MORGEN,
    TAG
}

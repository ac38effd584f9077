/*
 * Key function that returns null for every item, whatever it receives.
 */
package com.mineren.ui.dashboard

object PlaylistsItemsNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? = null
}

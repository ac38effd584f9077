/*
 * Item key function that maps every item, whatever it is, to null.
 */
package com.mineren.ui.audio

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

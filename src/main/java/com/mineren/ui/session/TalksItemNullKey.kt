/*
 * Function object that returns null for every item, whatever its value.
 */
package com.mineren.ui.session

object TalksItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? { return null }
}

/*
 * Builds a deferred callback that passes the item's WID to addFavorit when invoked.
 */
package com.mineren.ui.session

import com.mineren.ui.tools.DatabaseManager

internal val addFavoriteAction: (Map<String, Any?>, DatabaseManager) -> () -> Unit = { bib: Map<String, Any?>, dbHelper: DatabaseManager ->
    {
        // A missing or non-numeric WID falls back to 0, which is still passed on.
        val wid = (bib["WID"] as? Number)?.toInt() ?: 0
        dbHelper.addFavorit(wid)
    }
}

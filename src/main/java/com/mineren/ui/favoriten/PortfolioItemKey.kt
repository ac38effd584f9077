package com.mineren.ui.favoriten

/**
 * Liefert den Key für den Eintrag am angegebenen Index.
 */
private class PortfolioItemKey(
    private val key: (Int, Map<String, Any>) -> Any,
    private val items: List<Map<String, Any>>
): (Int) -> Any {
    /**
     * An index outside items throws, the same as direct list access.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}

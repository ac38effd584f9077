package com.mineren.ui.favoriten

/**
 * Kein ContentType; der Zugriff auf den Eintrag prüft nur den Index.
 */
private class PortfolioItemContentType(
    private val items: List<Map<String, Any>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read only checks the index; every item gets the null content type.
        items[index]
        return null
    }
}

package com.mineren.ui.calendar

/**
 * Semantischer Typ eines Kalender-Events.
 */
enum class EvType {
    /**
     * Reordering the constants changes their ordinal values.
     */
    STANDARD,  // normales Event
    SESSION,   // Session-Event
    GAP,       // freie Zeit
    OVERLAP,   // Event-Überlappung
    CALL,      // Telefonat
    CALENDAR,  // Geräte-Kalender-Event
}

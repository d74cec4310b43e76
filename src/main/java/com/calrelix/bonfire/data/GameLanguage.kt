package com.calrelix.bonfire.data

/** Game language identifiers with their Xbox language ids; unknown ids map to [AUTO]. */
enum class GameLanguage(val xboxId: Int) {
    AUTO(0),
    ENGLISH(1),
    JAPANESE(2),
    GERMAN(3),
    FRENCH(4),
    SPANISH(5),
    ITALIAN(6),
    PORTUGUESE(9),
    POLISH(11),
    RUSSIAN(12);

    companion object {
        /**
         * A null or unlisted id, such as 7, 8 or 10, yields AUTO.
         */
        fun fromXboxId(id: Int?): GameLanguage =
            entries.find { it.xboxId == id } ?: AUTO
    }
}

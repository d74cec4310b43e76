/*
 * Maps frame-generation modes to and from their lowercase string values.
 */
package com.calrelix.bonfire.data

/**
 * Frame-generation modes.
 */
enum class FrameGenMode(val value: String) {
    OFF("off"),
    REALLY_ZERO("reallyzero"),
    ZERO("zero");

    companion object {
        /**
         * Matching ignores case, so "Zero" gives ZERO, and any unrecognized string falls back to
         * OFF.
         */
        fun from(raw: String): FrameGenMode =
            when (raw.lowercase()) {
                "reallyzero" -> REALLY_ZERO
                "zero" -> ZERO
                else -> OFF
            }
    }
}

package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** One-knob graphics quality preset, from lowest to highest. */
public enum GraphicsPreset {
    /**
     * Ordinals rise with quality, so reordering breaks any ordinal-based comparison.
     */
    MINIMUM,
    LIGHT,
    BALANCED,
    HIGH,
    ULTRA;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

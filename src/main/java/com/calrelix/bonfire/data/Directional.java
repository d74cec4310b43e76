package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Whether the pad's directional cluster behaves as a left analog stick or a D-pad. */
public enum Directional {
    /**
     * Only two values, so toggling between STICK and DPAD covers every case.
     */
    STICK("stick"),
    DPAD("dpad");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    Directional(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
}

package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Declared order is MISSING, READY, PARTIAL, so ordinals do not rank completeness.
 */
public enum InstallStatus {
    MISSING, // component not present, nothing usable
    READY,   // complete
    PARTIAL; // some files present but incomplete

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

/*
 * Enumerates driver families, with OTHER as a catch-all, exposed in declaration order by
 * getEntries.
 */
package com.calrelix.bonfire.drivers;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum DriverKind {
    TURNIP, QUALCOMM, RADV, PANVK, OTHER;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

/*
 * Four severity levels, OK through ERROR in that order, reachable as one shared EnumEntries list.
 */
package com.calrelix.bonfire.ui.components;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Level {
    OK,
    INFO,
    WARN,
    ERROR;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

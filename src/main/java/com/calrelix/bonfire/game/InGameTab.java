/*
 * Lists the three overlay tabs; getEntries returns one shared EnumEntries list, built once from
 * values() in declaration order.
 */
package com.calrelix.bonfire.game;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Tabs of the in-game overlay. */
public enum InGameTab {
    GRAPHICS,
    CONTROLS,
    SESSION;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

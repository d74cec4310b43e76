package com.calrelix.bonfire.controls;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Which visual layout variant the renderer should paint. */
public enum LayoutKind {
    /**
     * Declaration order fixes the ordinals and the order getEntries returns.
     */
    GAMEPLAY,
    MENU,
    FULL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

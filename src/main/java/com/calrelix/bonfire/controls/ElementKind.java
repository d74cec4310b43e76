package com.calrelix.bonfire.controls;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** What kind of element did we touch? */
public enum ElementKind {
    BUTTON, STICK, DPAD, LOOK;

    /**
     * Built once from values(); getEntries returns this same shared list.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

package com.calrelix.bonfire.controls;

import kotlin.UnsignedKt;
import kotlin.enums.EnumEntries;

/** What kind of element did we touch? */
public enum ElementKind {
    BUTTON, STICK, DPAD, LOOK;

    /**
     * Built once from values(); getEntries returns this same shared list.
     */
    private static final EnumEntries $ENTRIES = UnsignedKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

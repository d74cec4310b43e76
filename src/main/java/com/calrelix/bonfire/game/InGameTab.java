package com.calrelix.bonfire.game;

import kotlin.UnsignedKt;
import kotlin.enums.EnumEntries;

/** Tabs of the in-game overlay. */
public enum InGameTab {
    GRAPHICS,
    CONTROLS,
    SESSION;

    /**
     * Built once from values(), so getEntries returns the same shared object on every call.
     */
    private static final EnumEntries $ENTRIES = UnsignedKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

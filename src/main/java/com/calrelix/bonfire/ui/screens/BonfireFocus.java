package com.calrelix.bonfire.ui.screens;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Which element of the bonfire screen is focused. */
public enum BonfireFocus {
    COVERS,
    PROFILE,
    START,
    SETTINGS,
    EXIT;

    /**
     * Built once from values(). Entry order follows declaration order, COVERS through EXIT.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

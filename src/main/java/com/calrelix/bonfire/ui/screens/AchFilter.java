/*
 * Three achievement filters (all, unlocked and locked), exposed through a single cached
 * EnumEntries list.
 */
package com.calrelix.bonfire.ui.screens;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum AchFilter {
    ALL,
    UNLOCKED,
    LOCKED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

/*
 * Names the two color sources, each tied to a lowercase key returned by getKey; getEntries returns
 * both in declaration order, BONFIRE first.
 */
package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Color source for the launcher chrome. */
public enum ThemeMode {
    BONFIRE("bonfire"),
    MATERIAL_YOU("material_you");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    ThemeMode(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
}

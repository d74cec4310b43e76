package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Theme override for the launcher chrome. SYSTEM follows the device. */
public enum DarkMode {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    DarkMode(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    /**
     * Keys equal the lowercase constant names; keep them distinct so each maps back to one mode.
     */
    public final String getKey() { return key; }
}

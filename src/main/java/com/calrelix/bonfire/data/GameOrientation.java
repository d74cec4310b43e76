/*
 * Pairs each orientation choice with a lowercase string key exposed by getKey, and lists all three
 * in declaration order through getEntries.
 */
package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Screen orientation to use for a game. */
public enum GameOrientation {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait"),
    AUTO("auto");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    GameOrientation(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
}

package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Glyph theme for the small "key caps" rendered on each control. */
public enum ButtonBadge {
    XBOX("xbox"),
    PLAYSTATION("playstation"),
    NINTENDO("nintendo"),
    NONE("none");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    ButtonBadge(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    /**
     * Key is the lowercase constant name; XBOX, PLAYSTATION and NINTENDO reuse the ControlStyle
     * keys.
     */
    public final String getKey() { return key; }
}

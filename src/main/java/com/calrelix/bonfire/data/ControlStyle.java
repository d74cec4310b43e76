package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Visual style for the floating controls overlay.
 *
 * <p>SOULS and MINIMAL are the "iconic" styles.
 */
public enum ControlStyle {
    SOULS("souls"),
    MINIMAL("minimal"),
    XBOX("xbox"),
    PLAYSTATION("playstation"),
    NINTENDO("nintendo");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    ControlStyle(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
    /**
     * True only for SOULS and MINIMAL; the pad-branded styles return false, and any new style is
     * non-iconic unless added here.
     */
    public final boolean getIconic() { return this == SOULS || this == MINIMAL; }
}

/*
 * Gives each touch override (automatic, forced on, forced off) a short lowercase key via getKey;
 * getEntries lists them in declaration order.
 */
package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** On-screen touch override. */
public enum TouchMode {
    AUTO("auto"),
    ON("on"),
    OFF("off");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    TouchMode(String key) { this.key = key; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
}

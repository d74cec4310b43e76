/*
 * Ties each selectable UI language to a locale tag string read through getTag; getEntries yields
 * all four in declaration order, SYSTEM first.
 */
package com.calrelix.bonfire.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** In-app UI language. SYSTEM has an empty tag. */
public enum AppLanguage {
    SYSTEM(""),
    PORTUGUESE("pt-BR"),
    ENGLISH("en"),
    SPANISH("es");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String tag;
    AppLanguage(String tag) { this.tag = tag; }
    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getTag() { return tag; }
}

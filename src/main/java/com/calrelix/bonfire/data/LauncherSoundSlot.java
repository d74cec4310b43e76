package com.calrelix.bonfire.data;

import com.calrelix.bonfire.R;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Launcher sound slots, each with a short key and a bundled default raw resource. */
public enum LauncherSoundSlot {
    THEME(         "theme",       R.raw.theme_launcher),
    GAME_SWITCH(   "game_switch", R.raw.game_switch),
    ENTER_GAME(    "enter_game",  R.raw.enter_game);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;
    /** Default sound under {@code res/raw/}. */
    private final int rawRes;

    /**
     * Key is the stable identifier; rawRes is an Android resource id, which can change between
     * builds, so identify slots by key.
     */
    LauncherSoundSlot(String k, int raw) { this.key = k; this.rawRes = raw; }

    public static EnumEntries getEntries() { return ENTRIES; }
    public final String getKey() { return key; }
    public final int getRawRes() { return rawRes; }
}

/*
 * Lists every action glyph a control can show, from NONE through gameplay actions to menu actions,
 * with getEntries returning one shared entry list built once in declaration order.
 */
package com.calrelix.bonfire.controls;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ActionIcon {
    NONE, LIGHT_ATTACK, HEAVY_ATTACK, SHIELD_GUARD, PARRY, ESTUS, TWO_HAND,
    ROLL_DODGE, INTERACT, LOCK_ON, JUMP_L3,
    GESTURE_BACK,
    MENU_START,
    MENU_CONFIRM,
    MENU_BACK,
    MENU_OPTION,
    MENU_SWITCH,
    MENU_TAB_PREV,
    MENU_TAB_NEXT,
    MENU_PAGE_PREV,
    MENU_PAGE_NEXT,
    MENU_HELP;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

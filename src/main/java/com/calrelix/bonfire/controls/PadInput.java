/*
 * Groups face buttons, bumpers and triggers, BACK/START, both stick clicks and four directions;
 * getEntries returns them in this declaration order.
 */
package com.calrelix.bonfire.controls;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** One bindable input on a gamepad. */
public enum PadInput {
    A, B, X, Y,
    LB, RB, LT, RT,
    BACK, START,
    L3, R3,
    UP, DOWN, LEFT, RIGHT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

/*
 * Names the eleven navigation actions: four directions, confirm, back, two shoulder buttons, two
 * face buttons and start. They are exposed through one shared EnumEntries list in declaration
 * order.
 */
package com.calrelix.bonfire.ui;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Navigation actions exposed to the DPad / SDL gamepad. */
public enum GamepadAction {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    CONFIRM,
    BACK,
    L1,
    R1,
    X,
    Y,
    START;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

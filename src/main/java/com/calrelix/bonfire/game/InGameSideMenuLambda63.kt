/*
 * Forwards an Int, with the stored enum entries and overlay state, to one of four tab functions
 * chosen by classId. Any id other than 0, 1 or 2 calls inGameSideMenuTab3.
 */
package com.calrelix.bonfire.game

import kotlin.enums.EnumEntries

class InGameSideMenuLambda63(
    val entries: EnumEntries<*>,
    val state: InGameOverlayState,
    val classId: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) =
        when (classId) {
            0 -> inGameSideMenuTab0(entries, state, p1)
            1 -> inGameSideMenuTab1(entries, state, p1)
            2 -> inGameSideMenuTab2(entries, state, p1)
            else -> inGameSideMenuTab3(entries, state, p1)
        }
}

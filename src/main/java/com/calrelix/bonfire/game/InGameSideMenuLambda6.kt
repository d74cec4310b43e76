/*
 * Turns the overlay state and an index into a (Composer, Int) function. It calls one of five panel
 * functions chosen by classId, and every id outside 0 to 3 uses inGameSideMenuPanel4.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composer

class InGameSideMenuLambda6(
    val state: InGameOverlayState,
    val index: Int,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) =
        when (classId) {
            0 -> inGameSideMenuPanel0(state, index, p1, p2)
            1 -> inGameSideMenuPanel1(state, index, p1, p2)
            2 -> inGameSideMenuPanel2(state, index, p1, p2)
            3 -> inGameSideMenuPanel3(state, index, p1, p2)
            else -> inGameSideMenuPanel4(state, index, p1, p2)
        }
}

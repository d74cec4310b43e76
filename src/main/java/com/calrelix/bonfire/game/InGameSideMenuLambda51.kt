/*
 * Holds a list, a GameConfig and the overlay state. A given Int is passed with them to one of four
 * item handlers chosen by classId; ids below 0 or above 2 go to inGameSideMenuItem3.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.GameConfig

class InGameSideMenuLambda51(
    val list: List<*>,
    val config: GameConfig,
    val state: InGameOverlayState,
    val classId: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) =
        when (classId) {
            0 -> inGameSideMenuItem0(list, config, state, p1)
            1 -> inGameSideMenuItem1(list, config, state, p1)
            2 -> inGameSideMenuItem2(list, config, state, p1)
            else -> inGameSideMenuItem3(list, config, state, p1)
        }
}

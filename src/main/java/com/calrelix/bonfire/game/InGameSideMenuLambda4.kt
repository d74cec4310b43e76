/*
 * Supplies a Float on demand: classId 0 runs inGameSideMenuValue4 and any other id runs
 * achievementsScreenValue4, each with the stored value.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.ui.screens.achievementsScreenValue4

class InGameSideMenuLambda4(
    val value: Float,
    val classId: Int,
) : Function0<Float> {
    override fun invoke() =
        when (classId) {
            0 ->  inGameSideMenuValue4(value)
            else ->  achievementsScreenValue4(value)
        }
}

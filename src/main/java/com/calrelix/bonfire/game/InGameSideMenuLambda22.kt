/*
 * Holds flag and changed so that inGameSideMenuContent22 can be run later as a (Composer, Int)
 * function.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composer

class InGameSideMenuLambda22(
    val changed: Int,
    val flag: Boolean,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) =
        inGameSideMenuContent22(flag, changed, p1, p2)
}

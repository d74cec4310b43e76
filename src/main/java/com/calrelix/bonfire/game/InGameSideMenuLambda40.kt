/*
 * Binds a Boolean into a function over GameConfig. On each call, classId decides which of fifteen
 * functions gets the flag and the config. Ids 0 to 2 call functions in this package, 3 and 4 call
 * controls and games screen functions, and the remaining ids call more-and-system functions. The
 * result is returned untyped.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.ui.screens.controlsScreenFlag40
import com.calrelix.bonfire.ui.screens.gamesScreenFlag40
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40A
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40B
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40C
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40D
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40E
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40F
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40G
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40H
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40I
import com.calrelix.bonfire.ui.screens.moreAndSystemFlag40N

class InGameSideMenuLambda40(
    val classId: Int,
    val flag: Boolean,
) : (GameConfig) -> Any? {
    override fun invoke(p1: GameConfig) =
        when (classId) {
            0 -> inGameSideMenuFlag0(flag, p1)
            1 -> inGameSideMenuFlag1(flag, p1)
            2 -> inGameSideMenuFlag2(flag, p1)
            3 -> controlsScreenFlag40(flag, p1)
            4 -> gamesScreenFlag40(flag, p1)
            5 -> moreAndSystemFlag40A(flag, p1)
            6 -> moreAndSystemFlag40B(flag, p1)
            7 -> moreAndSystemFlag40C(flag, p1)
            8 -> moreAndSystemFlag40D(flag, p1)
            9 -> moreAndSystemFlag40E(flag, p1)
            10 -> moreAndSystemFlag40F(flag, p1)
            11 -> moreAndSystemFlag40G(flag, p1)
            12 -> moreAndSystemFlag40H(flag, p1)
            13 -> moreAndSystemFlag40I(flag, p1)
            else -> moreAndSystemFlag40N(flag, p1)
        }
}

/*
 * Takes an Int and forwards it, with the stored enum entries, config and overlay state, to
 * inGameSideMenuEntry0 when classId is 0 and to inGameSideMenuEntry1 otherwise.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.GameConfig
import kotlin.enums.EnumEntries

class InGameSideMenuLambda52(
    val entries: EnumEntries<*>,
    val config: GameConfig,
    val state: InGameOverlayState,
    val classId: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) =
        when (classId) {
            0 -> inGameSideMenuEntry0(entries, config, state, p1)
            else -> inGameSideMenuEntry1(entries, config, state, p1)
        }
}

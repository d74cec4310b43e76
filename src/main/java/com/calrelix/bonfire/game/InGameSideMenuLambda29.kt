/*
 * Stores an index with a captured object. When invoked, it forwards both, with the composer and
 * int, to one of two functions chosen by classId.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.ui.screens.moreAndSystemContent29

class InGameSideMenuLambda29(
    val index: Int,
    val classId: Int,
    val captured: Any,
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) =
        when (classId) {
            0 -> inGameSideMenuCatalog29(
                captured as AchievementsCatalog,
                index,
                p1,
                p2
            )

            else -> moreAndSystemContent29(
                captured as (Any?) -> Unit,
                index,
                p1,
                p2
            )
        }
}

/*
 * Packs a captured object, a flag and a changed value into a (Composer, Int) function. When
 * invoked, it passes them to one of two row functions chosen by classId.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.AchievementItem
import com.calrelix.bonfire.ui.screens.achievementItemContent27

class InGameSideMenuLambda27(
    val captured: Any,
    val flag: Boolean,
    val changed: Int,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) =
        when (classId) {
            0 -> inGameSideMenuRow27(
                captured as MenuRowSpec.Info,
                flag,
                changed,
                p1,
                p2
            )

            else -> achievementItemContent27(
                captured as AchievementItem,
                flag,
                changed,
                p1,
                p2
            )
        }
}

/*
 * Keeps a ColorScheme and, when invoked, hands it with the composer and int to one of three
 * functions chosen by classId. Every id other than 0 or 1 reaches moreAndSystemContentB35.
 */
package com.calrelix.bonfire.game

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.ui.screens.moreAndSystemContentA35
import com.calrelix.bonfire.ui.screens.moreAndSystemContentB35

class InGameSideMenuLambda35(
    val value: ColorScheme,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) =
        when (classId) {
            0 -> inGameSideMenuTheme35(value, p1, p2)
            1 -> moreAndSystemContentA35(value, p1, p2)
            else -> moreAndSystemContentB35(value, p1, p2)
        }
}

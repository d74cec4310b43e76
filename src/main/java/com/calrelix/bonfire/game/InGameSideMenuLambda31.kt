/*
 * Binds one Float to a one-argument function. invoke sends the value and its argument to one of
 * nine functions chosen by classId. Eight of these take a GameConfig and one takes a
 * GraphicsLayerScope, so the caller must pass the argument type that matches the id it chose.
 */
package com.calrelix.bonfire.game

import androidx.compose.ui.graphics.GraphicsLayerScope
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.ui.screens.bonfireScreenLayer31
import com.calrelix.bonfire.ui.screens.controlsScreenConfig31
import com.calrelix.bonfire.ui.screens.performanceScreenConfigA31
import com.calrelix.bonfire.ui.screens.performanceScreenConfigB31
import com.calrelix.bonfire.ui.screens.performanceScreenConfigC31

class InGameSideMenuLambda31(
    val value: Float,
    val classId: Int,
) : (Any?) -> Any? {
    /**
     * Both the input and the result are untyped, so the return value is whatever the chosen
     * function gives back.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> inGameSideMenuConfig0(value, p1 as GameConfig)
            1 -> inGameSideMenuConfig1(value, p1 as GameConfig)
            2 -> inGameSideMenuConfig2(value, p1 as GameConfig)
            3 -> inGameSideMenuConfig3(value, p1 as GameConfig)
            // Only classId 4 expects a GraphicsLayerScope. Passing a GameConfig here, or a layer
            // scope with another id, throws ClassCastException.
            4 -> bonfireScreenLayer31(value, p1 as GraphicsLayerScope)
            5 -> controlsScreenConfig31(value, p1 as GameConfig)
            6 -> performanceScreenConfigA31(value, p1 as GameConfig)
            7 -> performanceScreenConfigB31(value, p1 as GameConfig)
            else -> performanceScreenConfigC31(value, p1 as GameConfig)
        }
}

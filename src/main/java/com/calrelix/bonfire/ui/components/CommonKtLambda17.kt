/*
 * One zero-argument function class stands in for many lazy computations, picked by the integer
 * classId fixed at construction. Every branch works from the same captured MutableState. Most
 * branches pass the state on to a screen or state function. Three read its value and cast it to
 * lazy list interval content, an item provider or a ripple alpha.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.controls.controlsEditorActivityLambda
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda1
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda2
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda3
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda4
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda5
import com.calrelix.bonfire.ui.screens.achievementsScreenLambda6
import com.calrelix.bonfire.ui.screens.controlsScreenLambda1
import com.calrelix.bonfire.ui.screens.controlsScreenLambda2
import com.calrelix.bonfire.ui.screens.controlsScreenLambda3
import com.calrelix.bonfire.ui.screens.controlsScreenLambda4
import com.calrelix.bonfire.ui.screens.gamesScreenLambda1
import com.calrelix.bonfire.ui.screens.gamesScreenLambda2
import com.calrelix.bonfire.ui.screens.gamesScreenLambda3

class CommonKtLambda17(private val items: MutableState<Any?>, private val classId: Int) :
    Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = when (classId) {
        0 -> commonStateLambda1(items)
        // The state's value must be a LazyListScope builder lambda, which is wrapped in
        // LazyListIntervalContent; any other value type throws ClassCastException.
        1 -> LazyListIntervalContent(items.value as LazyListScope.() -> Unit)
        // The stored function is called, and its result is cast to LazyListItemProviderImpl,
        // rather than the function itself being returned.
        2 -> (items.value as () -> Any?)() as LazyListItemProviderImpl
        3 -> items.value as RippleAlpha
        4 -> controlsEditorActivityLambda(items)
        5 -> commonStateLambda2(items)
        6 -> achievementsScreenLambda1(items)
        7 -> achievementsScreenLambda2(items)
        8 -> achievementsScreenLambda3(items)
        9 -> achievementsScreenLambda4(items)
        10 -> achievementsScreenLambda5(items)
        11 -> achievementsScreenLambda6(items)
        12 -> controlsScreenLambda1(items)
        13 -> controlsScreenLambda2(items)
        14 -> controlsScreenLambda3(items)
        15 -> controlsScreenLambda4(items)
        16 -> gamesScreenLambda1(items)
        17 -> gamesScreenLambda2(items)
        else -> gamesScreenLambda3(items)
    }
}

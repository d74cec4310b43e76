/*
 * Runs one of two no-argument actions over four untyped captures. Id 0 passes the view model, the
 * context and two states to the launch click handler. Any other id updates a running
 * infinite-transition animation state in place. If either endpoint changed, it stores the new
 * endpoints and spec, rebuilds the animation, flags the owning transition to refresh and restarts
 * on the next frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.calrelix.bonfire.ui

import android.content.Context
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.runtime.MutableState

class LauncherAppKtExternalSyntheticLambda41(first: Any?, second: Any?, third: Any?, fourth: Any?, id: Int) : Function0<Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val first: Any? = first

    @JvmField
    val second: Any? = second

    @JvmField
    val third: Any? = third

    @JvmField
    val fourth: Any? = fourth

    override fun invoke(): Any? {
        when (id) {
            0 -> return LauncherAppKt.onLaunchClick(first as LauncherViewModel, second as Context, third as MutableState<*>, fourth as MutableState<*>)
            else -> {
                val number = first as Number
                val thisApply = second as InfiniteTransition.TransitionAnimationState<Number, AnimationVector>
                val number2 = third as Number
                val infiniteRepeatableSpec = fourth as InfiniteRepeatableSpec<Number>
                // Numbers are compared with equals, so 1 and 1.0f count as different and cause a
                // rebuild. Equal endpoints leave the state untouched.
                if (number != thisApply.initialValue || number2 != thisApply.targetValue) {
                    thisApply.initialValue = number
                    thisApply.targetValue = number2
                    // The spec has a private setter, so it is stored through its field.
                    thisApply.javaClass.getDeclaredField("animationSpec").apply { isAccessible = true }.set(thisApply, infiniteRepeatableSpec)
                    // The animation is rebuilt from the new start to the new end with no initial
                    // velocity, so it starts over rather than carrying on from its old values.
                    thisApply.animation = TargetBasedAnimation(infiniteRepeatableSpec, thisApply.typeConverter, number, number2, null)
                    // The owning transition is only reachable through the inner class's outer reference
                    val outerField = thisApply.javaClass.getDeclaredField("this\$0")
                    outerField.isAccessible = true
                    (outerField.get(thisApply) as InfiniteTransition).refreshChildNeeded = true
                    thisApply.isFinished = false
                    thisApply.startOnTheNextFrame = true
                }
                return Unit
            }
        }
    }
}

/*
 * Runs one of three click actions on two values captured at construction. The casts happen only in
 * invoke, so a pair of the wrong types fails with ClassCastException on click, not when the
 * handler is built.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import androidx.compose.runtime.MutableState

// Shared click handler over two captured values; classId tells their types.
class CapturedPairClickLambda(val classId: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (classId) {
            0 -> gameSelectionConfirm(first as Function0<*>, second as MutableState<*>)
            1 -> addGameSetPath(first as String, second as MutableState<*>)
            else -> {
                // Any classId other than 0 or 1 lands here, and the call takes the captured values
                // in reversed order.
                val model = first as LauncherViewModel
                addGameImport(second as Context, model)
            }
        }
    }
}

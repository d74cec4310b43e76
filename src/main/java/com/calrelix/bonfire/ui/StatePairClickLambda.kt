package com.calrelix.bonfire.ui

import androidx.compose.runtime.MutableState

// Shared click handler over two states; classId picks the handler.
class StatePairClickLambda(
    val state: MutableState<*>,
    val state1: MutableState<*>,
    val classId: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Every handler gets state and state1 in the same order. Any id above 1 dismisses.
        return when (classId) {
            0 -> texToolConvertClick(state, state1)
            1 -> gameStorageConfirm(state, state1)
            else -> gameStorageDismiss(state, state1)
        }
    }
}

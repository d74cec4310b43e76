/*
 * Dispatches a click to one of ten handlers that all take the same captured MutableState. Ids 0 to
 * 3 go to settings handlers and 4 to 8 to driver handlers. Any other id, negatives included,
 * reaches the driver close handler.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.MutableState

// Shared click handler over a single state; classId picks the handler.
class StateClickLambda(val state: MutableState<*>, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (classId) {
            0 -> settingsStateClick(state)
            1 -> settingsStateDismiss(state)
            2 -> settingsStateConfirm(state)
            3 -> settingsStateToggle(state)
            4 -> driverStateClick(state)
            5 -> driverStateDismiss(state)
            6 -> driverStateConfirm(state)
            7 -> driverStateToggle(state)
            8 -> driverStateOpen(state)
            else -> driverStateClose(state)
        }
    }
}

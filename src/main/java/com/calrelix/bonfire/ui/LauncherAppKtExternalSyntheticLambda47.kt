/*
 * Captures three mutable states and passes them unchanged and in order to a launcher callback for
 * id 0, or to a controls editor callback for any other id.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.controls.ControlsEditorActivityKt

class LauncherAppKtExternalSyntheticLambda47(state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>, id: Int) : Function0<Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val state: MutableState<*> = state

    @JvmField
    val state1: MutableState<*> = state1

    @JvmField
    val state2: MutableState<*> = state2

    override fun invoke(): Any? {
        when (id) {
            0 -> return LauncherAppKt.`LauncherApp$lambda$1`(state, state1, state2)
            else -> return ControlsEditorActivityKt.`ControlsEditorActivity$lambda$25`(state, state1, state2)
        }
    }
}

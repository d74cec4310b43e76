/*
 * Pairs a settings tab with a mutable state. When invoked, it passes both to the tab click handler
 * for id 0 or to the tab focus handler for any other id.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.MutableState

class LauncherAppKtExternalSyntheticLambda3(tab: SettingsTab, state: MutableState<*>, id: Int) : Function0<Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val tab: SettingsTab = tab

    @JvmField
    val state: MutableState<*> = state

    override fun invoke(): Any? {
        when (id) {
            0 -> return LauncherAppKt.onTabClick(state, tab)
            else -> return LauncherAppKt.onTabFocus(state, tab)
        }
    }
}

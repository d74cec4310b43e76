/*
 * Renders the settings tabs inside either a row or a column from the same items, selected tab and
 * state. Invoke receives the layout scope, the Composer and the changed flags as its three
 * arguments.
 */
package com.calrelix.bonfire.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// Shared content lambda; classId picks the row or the column layout of the settings tabs.
class SettingsTabContentLambda(
    val items: List<*>,
    val tab: SettingsTab,
    val state: MutableState<*>,
    val classId: Int
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // 0 expects a RowScope as the first argument and any other classId a ColumnScope, so
        // passing the wrong scope throws ClassCastException.
        return when (classId) {
            0 -> {
                val scope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                settingsTabRow(items, tab, state, scope, composer, changed)
            }
            else -> {
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = p3 as Int
                settingsTabColumn(items, tab, state, scope, composer, changed)
            }
        }
    }
}

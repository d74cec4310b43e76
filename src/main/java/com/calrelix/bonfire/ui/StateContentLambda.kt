/*
 * Renders header, body or footer content for one captured MutableState. Both arguments are cast
 * before branching, so a wrong argument fails for every classId, and ids other than 0 or 1 render
 * the footer.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// Shared content lambda over a single state; classId picks the content.
class StateContentLambda(val state: MutableState<*>, val classId: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        return when (classId) {
            0 -> stateToggleHeader(state, composer, changed)
            1 -> stateToggleBody(state, composer, changed)
            else -> stateToggleFooter(state, composer, changed)
        }
    }
}

/*
 * Turns a callback plus a selector number into a no-argument action that hands the callback to one
 * of four screen action functions.
 */
package com.calrelix.bonfire.ui.screens

@Suppress("UNCHECKED_CAST")
internal class BonfireScreenLambda2(
    private val callback: (Any?) -> Any?,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Any value other than 0, 1 or 2, including negatives, goes to bonfireScreenAction3.
        when (classId) {
            0 -> bonfireScreenAction0(callback)
            1 -> bonfireScreenAction1(callback)
            2 -> bonfireScreenAction2(callback)
            else -> bonfireScreenAction3(callback)
        }
    }
}

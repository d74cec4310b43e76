/*
 * Captures the overlay state as a no-argument action. Each invoke passes the state to one of seven
 * dismiss functions chosen by classId, and ids outside 0 to 5 go to inGameSideMenuDismiss6.
 */
package com.calrelix.bonfire.game

class InGameSideMenuLambda8(
    val state: InGameOverlayState,
    val classId: Int,
) : () -> Unit {
    override fun invoke() =
        when (classId) {
            0 -> inGameSideMenuDismiss0(state)
            1 -> inGameSideMenuDismiss1(state)
            2 -> inGameSideMenuDismiss2(state)
            3 -> inGameSideMenuDismiss3(state)
            4 -> inGameSideMenuDismiss4(state)
            5 -> inGameSideMenuDismiss5(state)
            else -> inGameSideMenuDismiss6(state)
        }
}

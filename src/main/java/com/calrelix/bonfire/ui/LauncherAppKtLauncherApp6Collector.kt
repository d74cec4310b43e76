/*
 * Turns gamepad actions collected from a flow into launcher changes, using dialog and navigation
 * state captured at construction. While a dialog is open, only BACK does anything. On the settings
 * route, L1 and R1 cycle the main tabs, X swaps the game and BACK steps out. Other routes ignore
 * every action.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.flow.FlowCollector

internal class LauncherAppKtLauncherApp6Collector(
    internal val anyDialogOpen: Boolean,
    internal val vm: LauncherViewModel,
    internal val showExitConfirm: MutableState<Boolean>,
    internal val showNotImported: MutableState<Boolean>,
    internal val showNativeWip: MutableState<Boolean>,
    internal val route: MutableState<LauncherRoute>,
    internal val tabState: MutableState<SettingsTab>
) : FlowCollector<GamepadAction> {

    override suspend fun emit(gamepadAction: GamepadAction) {
        // anyDialogOpen is fixed when the collector is built, so it holds the value from that
        // moment.
        if (anyDialogOpen) {
            if (gamepadAction == GamepadAction.BACK) {
                LauncherAppKt.`LauncherApp$lambda$12`(showExitConfirm, false)
                LauncherAppKt.`LauncherApp$lambda$15`(showNotImported, false)
                LauncherAppKt.`LauncherApp$lambda$18`(showNativeWip, false)
            }
            return
        }
        if (LauncherAppKt.`LauncherApp$lambda$4`(route) == LauncherRoute.SETTINGS) {
            val mainTabs = SettingsTab.entries.filter { it.main }
            // A sub tab counts as MORE for cycling, and a tab missing from the main list starts at
            // index 0.
            var indexOf = mainTabs.indexOf(
                if (LauncherAppKt.`LauncherApp$lambda$8`(tabState).main) LauncherAppKt.`LauncherApp$lambda$8`(tabState) else SettingsTab.MORE
            )
            if (indexOf < 0) {
                indexOf = 0
            }
            when (gamepadAction) {
                // Adding the size keeps the left step non-negative before the modulo. With four
                // main tabs at index 0, (4 + -1) % 4 is 3, which wraps to the last tab. R1 from
                // index 3 gives (3 + 1) % 4, which is 0.
                GamepadAction.L1 -> LauncherAppKt.`LauncherApp$lambda$9`(tabState, mainTabs[(mainTabs.size + (indexOf - 1)) % mainTabs.size])
                GamepadAction.R1 -> LauncherAppKt.`LauncherApp$lambda$9`(tabState, mainTabs[(indexOf + 1) % mainTabs.size])
                GamepadAction.X -> {
                    val launcherViewModel = vm
                    // Any game other than DS1 switches to DS1.
                    launcherViewModel.selectGame(if (launcherViewModel.getSelectedGame() == SoulsGame.DS1) SoulsGame.DS2 else SoulsGame.DS1)
                }
                GamepadAction.BACK -> {
                    // From a sub tab, BACK returns to MORE. From a main tab, it leaves settings
                    // for the home route.
                    if (!LauncherAppKt.`LauncherApp$lambda$8`(tabState).main) {
                        LauncherAppKt.`LauncherApp$lambda$9`(tabState, SettingsTab.MORE)
                    } else {
                        LauncherAppKt.`LauncherApp$lambda$5`(route, LauncherRoute.HOME)
                    }
                }
                else -> {}
            }
        }
    }
}

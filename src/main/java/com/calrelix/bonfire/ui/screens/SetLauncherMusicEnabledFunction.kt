/*
 * Adapts the view model's applyLauncherMusicEnabled to a (Boolean) -> Unit callback, forwarding
 * each toggle value.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetLauncherMusicEnabledFunction(
    private val viewModel: LauncherViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.applyLauncherMusicEnabled(enabled)
    }
}

/*
 * Adapts the view model's applyLauncherSfxEnabled to a (Boolean) -> Unit callback, forwarding each
 * toggle value.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetLauncherSfxEnabledFunction(
    private val viewModel: LauncherViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.applyLauncherSfxEnabled(enabled)
    }
}

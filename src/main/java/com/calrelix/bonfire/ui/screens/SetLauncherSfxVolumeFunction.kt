package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

/**
 * Adapts applyLauncherSfxVolume on the view model to a (Float) -> Unit callback.
 */
internal class SetLauncherSfxVolumeFunction(
    private val viewModel: LauncherViewModel
) : (Float) -> Unit {
    override fun invoke(volume: Float) {
        viewModel.applyLauncherSfxVolume(volume)
    }
}

/*
 * Adapts the view model's applyLauncherMusicVolume to a (Float) -> Unit callback, forwarding each
 * volume as given.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetLauncherMusicVolumeFunction(
    private val viewModel: LauncherViewModel
) : (Float) -> Unit {
    override fun invoke(volume: Float) {
        viewModel.applyLauncherMusicVolume(volume)
    }
}

/*
 * Gives a no-argument click callback that asks the view model to update its config by applying the
 * captured preset, passed as a function of the current config.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.ui.LauncherViewModel

internal class PerformanceScreenLambda3(
    private val viewModel: LauncherViewModel,
    private val preset: GraphicsPreset,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Both cases apply the preset to the config.
        when (variant) {
            0 -> viewModel.updateConfig { it.withPreset(preset) }
            else -> viewModel.updateConfig { it.withPreset(preset) }
        }
    }
}

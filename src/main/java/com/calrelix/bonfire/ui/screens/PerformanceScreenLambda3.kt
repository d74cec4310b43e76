package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.ui.LauncherViewModel

internal class PerformanceScreenLambda3(
    private val viewModel: LauncherViewModel,
    private val preset: GraphicsPreset,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Only 0 selects case 0; every other value, including negatives, runs case 1.
        when (variant) {
            0 -> performanceScreenLambda3Case0(viewModel, preset)
            else -> performanceScreenLambda3Case1(viewModel, preset)
        }
    }
}

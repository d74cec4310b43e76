package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.GraphicsPreset

// variant picks which preset update is applied to the config
internal class PerformanceScreenLambda36(
    private val preset: GraphicsPreset,
    private val variant: Int
) : (GameConfig) -> GameConfig {
    override fun invoke(config: GameConfig): GameConfig {
        // Only 0 runs case 0; every other value runs case 1 with the same preset and config.
        return when (variant) {
            0 -> performanceScreenLambda36Case0(preset, config)
            else -> performanceScreenLambda36Case1(preset, config)
        }
    }
}

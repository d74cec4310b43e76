package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.GraphicsPreset

// variant picks which preset update is applied to the config
internal class PerformanceScreenLambda36(
    private val preset: GraphicsPreset,
    private val variant: Int
) : (GameConfig) -> GameConfig {
    override fun invoke(config: GameConfig): GameConfig {
        // Both cases apply the preset to the config.
        return when (variant) {
            0 -> config.withPreset(preset)
            else -> config.withPreset(preset)
        }
    }
}

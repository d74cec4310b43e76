/*
 * Saves the given config as the stored config for that game.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.SoulsGame

internal suspend fun updateConfig(game: SoulsGame, next: GameConfig) {
    GameConfig.save(game, next)
}

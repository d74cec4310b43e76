/*
 * Removes a game's ptbr pack, then re-reads the pack state and passes it to the main-thread
 * update, which also turns the pack setting off.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.clearPtbrPack(game: SoulsGame) {
    GameFiles.clearPtbrPack(game)
    val info = GameFiles.inspectPtbrPack(game)
    withContext(Dispatchers.Main) {
        clearPtbrPackUpdate(game, info)
    }
}

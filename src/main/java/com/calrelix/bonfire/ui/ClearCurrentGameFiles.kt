/*
 * Deletes a game's files, then re-inspects the install off the main thread and hands the fresh
 * result to the main-thread update.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.clearCurrentGameFiles(game: SoulsGame) {
    GameFiles.clearFiles(game)
    val info = GameFiles.inspect(game)
    withContext(Dispatchers.Main) {
        clearCurrentGameFilesUpdate(game, info)
    }
}

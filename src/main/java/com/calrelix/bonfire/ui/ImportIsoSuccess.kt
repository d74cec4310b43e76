/*
 * Records the game's install info in the installed entries, then shows the import success message
 * with the game's display name.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame

private suspend fun LauncherViewModel.importIsoSuccess(game: SoulsGame, info: GameInstallInfo) {
    installs = installs + (game to info)
    message = UiMessage(R.string.games_import_ok, listOf(game.displayName))
}

/*
 * Records a successful folder import by pairing the game with its info in a new installs value,
 * then shows a success message naming the game.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame

/** Registra pasta importada com sucesso. */
internal fun LauncherViewModel.importFolderOk(game: SoulsGame, info: GameInstallInfo) {
    installs = installs + (game to info)
    setMessage(UiMessage(R.string.games_import_ok, listOf(game.displayName)))
}

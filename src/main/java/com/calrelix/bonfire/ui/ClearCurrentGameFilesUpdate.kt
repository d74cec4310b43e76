/*
 * Swaps in a new installs map in which this game's entry is replaced and other entries are kept.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame

internal fun LauncherViewModel.clearCurrentGameFilesUpdate(game: SoulsGame, info: GameInstallInfo) {
    installs = installs + (game to info)
}

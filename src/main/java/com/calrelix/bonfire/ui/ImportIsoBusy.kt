/*
 * Sets the busy state to importing, labelled with the game's display name.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SoulsGame

private suspend fun LauncherViewModel.importIsoBusy(game: SoulsGame) {
    busy = BusyState(R.string.games_busy_importing, game.displayName)
}

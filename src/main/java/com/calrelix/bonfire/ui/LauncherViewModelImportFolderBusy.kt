/*
 * Shows the importing busy state with the game's display name as detail and no progress value.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SoulsGame

/** Marca importação em andamento. */
internal fun LauncherViewModel.importFolderBusy(game: SoulsGame) {
    setBusy(
        BusyState(
            R.string.games_busy_importing,
            detail = game.displayName,
        ),
    )
}

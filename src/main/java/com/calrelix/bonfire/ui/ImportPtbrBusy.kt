/*
 * Marks the launcher busy importing, with a label made of the game's display name plus a PT-BR
 * suffix.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SoulsGame

internal fun LauncherViewModel.importPtbrBusy(game: SoulsGame) {
    setBusy(
        BusyState(
            R.string.games_busy_importing,
            "${game.displayName} (PT-BR)",
        ),
    )
}

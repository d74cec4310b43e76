/*
 * Updates the importing busy state with a detail text and optional progress.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

private suspend fun LauncherViewModel.importIsoBusyInfo(detail: String, prog: Float?) {
    busy = BusyState(R.string.games_busy_importing, detail, prog)
}

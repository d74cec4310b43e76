/*
 * Hands the per-game save count map to the view model unchanged.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.SoulsGame

internal suspend fun applySaveCounts(
    model: LauncherViewModel,
    counts: Map<SoulsGame, Int>,
) {
    model.setSaveCounts(counts)
}

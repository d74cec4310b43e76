/*
 * Writes per-game install info, the Ds2DlcInfo and per-game PtbrPackInfo onto the view model in
 * one call, replacing earlier values rather than merging them.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.Ds2DlcInfo
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.PtbrPackInfo
import com.calrelix.bonfire.data.SoulsGame

internal class RefreshInstallsAction(
    private val model: LauncherViewModel,
    private val map: Map<SoulsGame, GameInstallInfo>,
    private val dlc: Ds2DlcInfo,
    private val packs: Map<SoulsGame, PtbrPackInfo>,
) {
    suspend operator fun invoke() {
        model.installs = map
        model.ds2Dlc = dlc
        model.ptbrPacks = packs
    }
}

package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.DriverSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Acção extraída de [LauncherViewModel.loadDriverReleases].
 *
 * Lista as releases disponíveis da fonte escolhida. Em caso de falha, regista
 * o erro e marca-o no estado, sem quebrar a UI.
 */
internal class LoadDriverReleasesAction(
    private val source: DriverSource,
    private val model: LauncherViewModel,
) {
    suspend operator fun invoke() {
        try {
            // The fetch runs in the caller's context; only the state writes move to the main
            // thread.
            val list = DriverRepository.fetchReleases(source)
            withContext(Dispatchers.Main) {
                model.driverReleases = list
                model.driverReleasesLoading = false
            }
        } catch (e: Exception) {
            AppLog.w("drivers", "Falha ao listar releases de ${source.label}", e)
            // Loading is cleared on both paths; on failure the previously stored release list is
            // left unchanged.
            withContext(Dispatchers.Main) {
                model.driverReleasesLoading = false
                model.driverReleasesError = true
            }
        }
    }
}

/*
 * Copies a snapshot of GPU detection flags, driver sources, installed drivers and the active
 * driver name onto the launcher view model. Every write is a plain assignment with no dispatcher
 * switch, so the caller decides which thread runs invoke.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.drivers.DriverSource
import com.calrelix.bonfire.drivers.InstalledDriver
import com.calrelix.bonfire.drivers.TurnipSupport

internal class RefreshDriversAction(
    private val model: LauncherViewModel,
    private val gpu: String,
    private val adreno: Boolean,
    private val xclipse: Boolean,
    private val mali: Boolean,
    private val turnipGpu: TurnipSupport.Gpu,
    private val sources: List<DriverSource>,
    private val installed: List<InstalledDriver>,
    private val active: String,
) {
    suspend operator fun invoke() {
        model.gpuName = gpu
        model.adreno = adreno
        model.xclipse = xclipse
        model.mali = mali
        model.turnipGpu = turnipGpu
        model.driverSources = sources
        // Mantém a fonte atual; cai na primeira só se ela não estiver mais na lista.
        if (sources.isNotEmpty() && model.driverSource !in sources) {
            // With an empty list, the old selection is kept even though it matches none of the new
            // sources.
            model.driverSource = sources.first()
        }
        model.installedDrivers = installed
        model.activeDriver = active
    }
}

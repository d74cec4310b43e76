package com.calrelix.bonfire.ui

import com.calrelix.bonfire.drivers.InstalledDriver

/**
 * Atualiza estado da UI após exclusão bem-sucedida. Chamada no dispatcher Main.
 */
internal suspend fun applyDriverDeletion(
    viewModel: LauncherViewModel,
    installed: List<InstalledDriver>,
    activeName: String?,
) {
    // A null activeName is stored as given, leaving no active driver name.
    viewModel.installedDrivers = installed
    viewModel.activeDriver = activeName
}

package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.AppUpdater

/** Consulta a versão mais recente; devolve null se a consulta falhar. */
internal fun LauncherViewModel.checkForUpdatesInfo() =
    runCatching { AppUpdater.fetchUpdateInfo() }.getOrNull()

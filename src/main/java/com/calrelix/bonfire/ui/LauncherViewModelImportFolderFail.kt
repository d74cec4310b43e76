package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

/** Mensagem genérica de falha de importação. */
internal fun LauncherViewModel.importFolderFail(e: Exception) {
    // Falls back to "erro" when the exception carries no message.
    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro"))
}

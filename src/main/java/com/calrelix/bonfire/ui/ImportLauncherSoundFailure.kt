/*
 * Shows the import error text, or "erro" when the exception has no message.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun LauncherViewModel.importLauncherSoundFailure(e: Exception) {
    message = UiMessage(R.string.launcher_audio_import_err, listOf(e.message ?: "erro"))
}

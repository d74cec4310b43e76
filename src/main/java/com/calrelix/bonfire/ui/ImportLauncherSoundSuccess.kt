/*
 * Reloads the custom sound list, then reports the imported name.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun LauncherViewModel.importLauncherSoundSuccess(name: String) {
    refreshCustomSounds()
    message = UiMessage(R.string.launcher_audio_import_ok, listOf(name))
}

/*
 * Copies a user-picked sound into a launcher sound slot, then reports the stored name or the error
 * to the view model on the main thread.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri
import com.calrelix.bonfire.data.LauncherAudio
import com.calrelix.bonfire.data.LauncherSoundSlot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.importLauncherSound(
    context: Context,
    slot: LauncherSoundSlot,
    uri: Uri,
) {
    try {
        val name = LauncherAudio.importCustomSound(context, slot, uri)
        withContext(Dispatchers.Main) { importLauncherSoundSuccess(name) }
    } catch (e: Exception) {
        // Any exception ends here as a message and is not rethrown.
        withContext(Dispatchers.Main) { importLauncherSoundFailure(e) }
    }
}

/*
 * Downloads an update APK through AppUpdater and forwards its byte progress to
 * reportDownloadProgress.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import com.calrelix.bonfire.data.AppUpdateInfo
import com.calrelix.bonfire.data.AppUpdater
import java.io.File

internal suspend fun downloadApkOrFailure(
    context: Context,
    info: AppUpdateInfo,
    viewModel: LauncherViewModel,
): Result<File> {
    // Any exception thrown by the download becomes a Result.failure instead of reaching the
    // caller.
    return runCatching {
        AppUpdater.downloadApk(
            context,
            info,
            { downloaded, total ->
                reportDownloadProgress(viewModel, downloaded, total)
            },
        )
    }
}

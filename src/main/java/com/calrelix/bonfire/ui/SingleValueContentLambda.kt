/*
 * Renders one of three pieces of content from a single captured value whose type classId implies:
 * 0 a snackbar host state, 1 update info, and any other id a String of console output.
 */
package com.calrelix.bonfire.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.AppUpdateInfo

// Shared content lambda over one captured value; classId tells its type.
class SingleValueContentLambda(val classId: Int, val value: Any?) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val captured = value
        return when (classId) {
            0 -> snackbarHostContent(captured as SnackbarHostState, p1 as Composer, p2 as Int)
            1 -> appUpdateDialogContent(captured as AppUpdateInfo, p1 as Composer, p2 as Int)
            else -> consoleOutputContent(captured as String, p1 as Composer, p2 as Int)
        }
    }
}

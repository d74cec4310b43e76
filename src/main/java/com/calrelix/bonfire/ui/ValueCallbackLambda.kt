/*
 * Captures nothing and routes its single argument by classId. 0 casts it to Boolean for the pack
 * toggle, while 1, 2 and any other id pass it as a GameConfig to LauncherViewModel functions.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.GameConfig

// Shared callback without captured values; classId picks the callback.
class ValueCallbackLambda(val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> addPackToggle(p1 as Boolean)
            1 -> LauncherViewModel.clearPtbrPackConfig(p1 as GameConfig)
            2 -> LauncherViewModel.importPtbrPackFolderConfig(p1 as GameConfig)
            else -> LauncherViewModel.importPtbrPackZipConfig(p1 as GameConfig)
        }
    }
}

/*
 * One-argument callback that casts its argument to DriverAsset and hands it to the view model's
 * download; an argument of any other type makes the cast throw.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.drivers.DriverAsset
import com.calrelix.bonfire.ui.LauncherViewModel

internal class DownloadDriverAction(
    private val vm: LauncherViewModel,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        vm.downloadDriver(p1 as DriverAsset)
    }
}

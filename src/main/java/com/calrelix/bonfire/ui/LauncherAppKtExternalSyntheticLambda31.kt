/*
 * Holds two untyped captures and casts them by id when invoked. Id 0 passes a function and a state
 * along with the Composer and Int. Id 1 forwards a driver download's two Long progress values with
 * the view model and the asset. Any other id builds progress content from a Float and the view
 * model.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.drivers.DriverAsset

class LauncherAppKtExternalSyntheticLambda31(id: Int, first: Any?, second: Any?) : Function2<Any?, Any?, Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val first: Any? = first

    @JvmField
    val second: Any? = second

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (id) {
            0 -> return LauncherAppKt.`LauncherApp$lambda$23$lambda$22`(first as Function0<*>, second as MutableState<*>, p1 as Composer, p2 as Int)
            1 -> return `LauncherViewModel$downloadDriver$1`.onDownloadProgress(first as LauncherViewModel, second as DriverAsset, p1 as Long, p2 as Long)
            else -> return LauncherAppKt.progressContent(first as Float, second as LauncherViewModel, p1 as Composer, p2 as Int)
        }
    }
}

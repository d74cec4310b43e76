/*
 * Casts its arguments to a Composer and Int first. It then passes them, with the held busy state
 * and number, to one of two busy overlay dialog builders: id 0 picks the first and any other id
 * the second.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer

class LauncherAppKtExternalSyntheticLambda6(busyState: BusyState, number: Int, id: Int) : Function2<Any?, Any?, Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val busyState: BusyState = busyState

    @JvmField
    val number: Int = number

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val intValue = p2 as Int
        when (id) {
            0 -> return LauncherAppKt.`BusyOverlayDialog$lambda$88`(busyState, number, composer, intValue)
            else -> return LauncherAppKt.`BusyOverlayDialog$lambda$94`(busyState, number, composer, intValue)
        }
    }
}

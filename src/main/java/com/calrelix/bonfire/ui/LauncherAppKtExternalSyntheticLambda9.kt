/*
 * Passes the captured one-argument function to the focus ring helper for id 0 and to the
 * control-row focus ring helper otherwise.
 */
package com.calrelix.bonfire.ui

class LauncherAppKtExternalSyntheticLambda9(function: Function1<*, *>, id: Int) : Function0<Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val function: Function1<*, *> = function

    override fun invoke(): Any? {
        when (id) {
            0 -> return LauncherAppKt.`FocusRing$lambda$13`(function)
            else -> return LauncherAppKt.`controlRowFocusRing$lambda$18`(function)
        }
    }
}

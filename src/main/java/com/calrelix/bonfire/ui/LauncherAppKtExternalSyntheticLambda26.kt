/*
 * Returns the default action's result for id 0 and the fallback action's result for every other
 * id.
 */
package com.calrelix.bonfire.ui

class LauncherAppKtExternalSyntheticLambda26(@JvmField val id: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (id) {
            0 -> return LauncherAppKt.defaultAction()
            else -> return LauncherAppKt.fallbackAction()
        }
    }
}

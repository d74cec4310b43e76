/*
 * Produces a Float on demand: id 0 reads it from a captured busy state, and any other id derives
 * it from a captured Float.
 */
package com.calrelix.bonfire.ui

class LauncherAppKtExternalSyntheticLambda7(id: Int, value: Any?) : Function0<Float> {
    @JvmField
    val id: Int = id

    @JvmField
    val value: Any? = value

    override fun invoke(): Float {
        val f: Float
        when (id) {
            0 -> f = LauncherAppKt.`BusyOverlayDialog$lambda$96`(value as BusyState)
            else -> f = LauncherAppKt.`TitlePartition$lambda$50`(value as Float)
        }
        return f
    }
}

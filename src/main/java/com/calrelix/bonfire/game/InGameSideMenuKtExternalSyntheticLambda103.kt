/*
 * Holds a MenuRowSpec.Cycle, a Boolean flag and a ColorScheme, and runs as a two-argument function
 * of a Composer and an Int. It forwards all five values to one of two targets.
 */
package com.calrelix.bonfire.game

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer

public final class `InGameSideMenuKt$$ExternalSyntheticLambda103` : (Any?, Any?) -> Any? {
    @JvmField public final val `$r8$classId`: Int
    @JvmField public final val `f$2`: MenuRowSpec.Cycle
    @JvmField public final val `f$0`: Boolean
    @JvmField public final val `f$1`: ColorScheme

    /**
     * The parameter order of the chosen constructor alone decides the id. This Cycle-first form
     * stores 1, while the Boolean-first form further down stores 0, so calling the other
     * constructor switches which target runs.
     */
    public constructor(cycle: MenuRowSpec.Cycle, flag: Boolean, scheme: ColorScheme) {
        `$r8$classId` = 1
        `f$2` = cycle
        `f$0` = flag
        `f$1` = scheme
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        val classId = `$r8$classId`
        val composer = first as Composer
        val intValue = second as Int
        return when (classId) {
            // Both targets receive the fields in the same order, f$2, f$0, f$1, no matter which
            // constructor filled them.
            0 -> `$r8$lambda$vVfRhP58F1Ei1FKBOvmh1wtw0h4`(`f$2`, `f$0`, `f$1`, composer, intValue)
            else -> `$r8$lambda$ksSVac3JpLtPSloTDR8VFpiFt_U`(`f$2`, `f$0`, `f$1`, composer, intValue)
        }
    }

    public constructor(flag: Boolean, scheme: ColorScheme, cycle: MenuRowSpec.Cycle) {
        `$r8$classId` = 0
        `f$0` = flag
        `f$1` = scheme
        `f$2` = cycle
    }
}

/*
 * Captures a row value, a flag, a callback and an Int, and runs as a two-argument function of a
 * Composer and an Int. `$r8$classId` decides how f$0 and f$2 are read. Ids 0 to 3 treat f$0 as a
 * MenuRowSpec Action, Cycle, Range or Toggle, each with a no-argument callback. Any other id
 * treats f$0 as a DriverRelease with a callback that takes that release. Every branch forwards the
 * same six-value layout to its own target.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composer

import com.calrelix.bonfire.drivers.DriverRelease
import com.calrelix.bonfire.ui.screens.`$r8$lambda$g9B3t5aakwf6DkHvUtRhQVKmMoA`

public final class `InGameSideMenuKt$$ExternalSyntheticLambda19`(
    @JvmField public final val `f$0`: Any?,
    @JvmField public final val `f$1`: Boolean,
    @JvmField public final val `f$2`: Function<*>,
    @JvmField public final val `f$3`: Int,
    @JvmField public final val `$r8$classId`: Int
) : (Any?, Any?) -> Any? {

    /**
     * f$0 and f$2 are stored with loose types, so these casts are the only check. A mismatch
     * between the id and the stored values surfaces as ClassCastException when the row is invoked,
     * not when the object is built. The callback casts involve unchecked generic function types,
     * which is what the suppression covers.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? = when (`$r8$classId`) {
        0 -> {
            val action = `f$0` as MenuRowSpec.Action
            val function = `f$2` as () -> Unit
            val composer = first as Composer
            val intValue = second as Int
            `$r8$lambda$sy9gDChByHhfB8fjWjIVAUhY8SY`(action, `f$1`, function, `f$3`, composer, intValue)
        }
        1 -> {
            val cycle = `f$0` as MenuRowSpec.Cycle
            val function = `f$2` as () -> Unit
            val composer = first as Composer
            val intValue = second as Int
            `$r8$lambda$FcmO44tw5qy6tnFcVFvIiiUHr20`(cycle, `f$1`, function, `f$3`, composer, intValue)
        }
        2 -> {
            val range = `f$0` as MenuRowSpec.Range
            val function = `f$2` as () -> Unit
            val composer = first as Composer
            val intValue = second as Int
            `$r8$lambda$GFEFKmGqaD3QUBTBM0mqEUbAdf0`(range, `f$1`, function, `f$3`, composer, intValue)
        }
        3 -> {
            val toggle = `f$0` as MenuRowSpec.Toggle
            val function = `f$2` as () -> Unit
            val composer = first as Composer
            val intValue = second as Int
            `$r8$lambda$RDSHKG20XrEFEhU_2XOEw2AvDuM`(toggle, `f$1`, function, `f$3`, composer, intValue)
        }
        else -> {
            // Reached for every id other than 0 to 3. This is the one branch whose callback takes
            // an argument.
            val release = `f$0` as DriverRelease
            val function = `f$2` as (DriverRelease) -> Unit
            val composer = first as Composer
            val intValue = second as Int
            `$r8$lambda$g9B3t5aakwf6DkHvUtRhQVKmMoA`(release, `f$1`, function, `f$3`, composer, intValue)
        }
    }
}

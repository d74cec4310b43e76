/*
 * Three-argument callback that passes the captured view model, plus the call's scope, composer and
 * int, to one of four functions chosen by classId.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.ui.LauncherViewModel

internal class DriversScreenLambda4(
    private val model: LauncherViewModel,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any =
        when (classId) {
            // Id 0 needs a LazyItemScope and ids 1 and 2 a ColumnScope; every other id goes to the
            // RowScope target, so p1 must match the id.
            0 -> DriversScreenKt.`InstalledTab$lambda$7$8`(model, p1 as LazyItemScope, p2 as Composer, p3 as Int)
            1 -> DriversScreenKt.`Header$lambda$5`(model, p1 as ColumnScope, p2 as Composer, p3 as Int)
            2 -> MoreAndSystemScreensKt.`Header$lambda$4`(model, p1 as ColumnScope, p2 as Composer, p3 as Int)
            else -> MoreAndSystemScreensKt.`Header$lambda$6`(model, p1 as RowScope, p2 as Composer, p3 as Int)
        }
}

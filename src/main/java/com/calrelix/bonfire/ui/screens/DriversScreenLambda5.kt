/*
 * Three-argument callback that passes the captured view model and activity-result launcher,
 * followed by the call's scope, composer and int, to one of two DriversScreenKt functions.
 */
package com.calrelix.bonfire.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.ui.LauncherViewModel

internal class DriversScreenLambda5(
    private val model: LauncherViewModel,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any =
        when (classId) {
            // Id 0 expects a LazyItemScope; any other id expects a ColumnScope, and a scope of the
            // wrong type fails the cast.
            0 ->
                DriversScreenKt.`InstalledTab$lambda$11$4`(
                    model,
                    launcher,
                    p1 as LazyItemScope,
                    p2 as Composer,
                    p3 as Int,
                    )

            else ->
                DriversScreenKt.`ReleasesTab$lambda$5$8`(
                    model,
                    launcher,
                    p1 as ColumnScope,
                    p2 as Composer,
                    p3 as Int,
                    )
        }
}

/*
 * Dispatches a three-argument call to one of two DriversScreenKt composables chosen by classId,
 * passing the captured view model and context ahead of the call's own scope, composer and int.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.ui.LauncherViewModel

internal class DriversScreenLambda0(
    private val model: LauncherViewModel,
    private val context: Context,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any =
        when (classId) {
            // classId 0 renders InstalledTab and expects a ColumnScope; every other value renders
            // ReleasesTab and expects a LazyItemScope, so p1 must have the scope type its id
            // expects or the cast fails.
            0 ->
                DriversScreenKt.InstalledTab(
                    model,
                    context,
                    p1 as ColumnScope,
                    p2 as Composer,
                    p3 as Int,
                    )

            else ->
                DriversScreenKt.ReleasesTab(
                    model,
                    context,
                    p1 as LazyItemScope,
                    p2 as Composer,
                    p3 as Int,
                    )
        }
}

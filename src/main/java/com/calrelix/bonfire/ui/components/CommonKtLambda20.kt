/*
 * Three column-scoped composable adapters each keep three untyped captured values. On every
 * invocation they cast those values to concrete types and delegate to a screen section or a list
 * content function, passing the ColumnScope, composer and flags from Compose. The casts define the
 * contract: an adapter built with values of other classes fails only when invoke runs.
 */
package com.calrelix.bonfire.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.screens.controlsScreenLambda5
import com.calrelix.bonfire.ui.screens.moreAndSystemScreenLambda2

class CommonKtLambda20<T1, T2, T3>(
    private val vm: T1,
    private val context: T2,
    private val backupLauncher: T3,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = moreAndSystemScreenLambda2(
        vm as LauncherViewModel,
        context as Context,
        backupLauncher as ManagedActivityResultLauncher<String, Uri?>,
        p1,
        p2,
        p3,
    )
}

class CommonKtLambda20T1<T1, T2, T3>(
    private val vm: T1,
    private val context: T2,
    private val editingProfile: T3,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * editingProfile is cast to a star-projected MutableState, so only the state class is checked
     * and nothing is assumed about its value type.
     */
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = controlsScreenLambda5(
        vm as LauncherViewModel,
        context as Context,
        editingProfile as MutableState<*>,
        p1, p2, p3,
    )
}

class CommonKtLambda20T2<T1, T2, T3>(
    private val items: T1,
    private val content: T2,
    private val lastRendered: T3,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * items, content and lastRendered become a list, a per-item callback and a state holding any
     * value, which commonListLambda receives together with the column scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = commonListLambda(
        items as List<Any?>,
        content as (Any?) -> Unit,
        lastRendered as MutableState<Any?>,
        p1, p2, p3,
    )
}

/*
 * Three column-scoped composable adapters each store four untyped values and hand them to a screen
 * section or an icon row content function. Compose supplies the ColumnScope, composer and flags on
 * each call. The type parameters only carry the values: their real types are fixed by the casts in
 * invoke. A caller must therefore build each adapter with arguments of the matching classes, or
 * invoke throws ClassCastException. The adapters hold no mutable state themselves.
 */
package com.calrelix.bonfire.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.screens.gamesScreenLambda
import com.calrelix.bonfire.ui.screens.moreAndSystemScreenLambda

class CommonKtLambda12<T1, T2, T3, T4>(
    private val vm: T1,
    private val context: T2,
    private val folderPickerLauncher: T3,
    private val pendingAction3: T4,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * The generic arguments of these casts are erased at runtime and only the raw class is
     * checked, so a wrong launcher or state type argument fails later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = moreAndSystemScreenLambda(
        vm as LauncherViewModel,
        context as Context,
        folderPickerLauncher as ManagedActivityResultLauncher<Uri?, Uri?>,
        pendingAction3 as MutableState<String>,
        p1, p2, p3,
    )
}

class CommonKtLambda12T1<T1, T2, T3, T4>(
    private val vm: T1,
    private val game: T2,
    private val importLauncher: T3,
    private val exportLauncher: T4,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = gamesScreenLambda(
        vm as LauncherViewModel,
        game as SoulsGame,
        importLauncher as ManagedActivityResultLauncher<Array<String>, Uri?>,
        exportLauncher as ManagedActivityResultLauncher<String, Uri?>,
        p1, p2, p3,
    )
}

/**
 * The values here are icon row parts rather than screen state, and leadingContent is cast to a
 * column-scoped composable lambda.
 */
class CommonKtLambda12T2<T1, T2, T3, T4>(
    private val leadingContent: T1,
    private val icon: T2,
    private val iconDescription: T3,
    private val title: T4,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) = commonIconRowContent(
        leadingContent as Function3<ColumnScope, Composer, Int, Unit>,
        icon as ImageVector,
        iconDescription as String,
        title as String,
        p1, p2, p3,
    )
}

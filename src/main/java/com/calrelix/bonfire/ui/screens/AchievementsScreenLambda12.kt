/*
 * Packs several different composable calls into one two-argument function. The id chosen at
 * construction decides how the three stored objects and the stored number are cast and which call
 * receives them, while invoke supplies the composer and the changed value. The secondary
 * constructor always yields id 2, stores the item index in number and drops its last argument. If
 * the stored objects do not match the id, the cast throws ClassCastException.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.SettingsTab

/**
 * number holds changed flags for ids 1, 3, 4 and 5, an item index for id 2, and is passed straight
 * through for id 0 and the default.
 */
@Suppress("UNCHECKED_CAST")
class AchievementsScreenLambda12(
    val owner: Any?,
    val first: Any?,
    val second: Any?,
    val number: Int,
    val id: Int
) : Function2<Any?, Any?, Any?> {

    // Always builds the lazy-list item variant; the last argument is ignored.
    @Suppress("UNUSED_PARAMETER")
    constructor(
        impl: LazyListItemProviderImpl,
        key: Any?,
        index: Int,
        second: Any?,
        unused: Int
    ) : this(impl, key, second, index, 2)

    override fun invoke(composer: Any?, changed: Any?): Any? {
        return when (id) {
            0 -> {
                val model = owner as LauncherViewModel
                val game = first as SoulsGame
                val function = second as Function0<Unit>
                // Here and in the default branch, the changed argument is forwarded as given and
                // must be an Int; the other branches ignore it.
                AchievementsScreenContent(model, game, function, number, composer as Composer, changed as Int)
            }
            1 -> {
                val modifier = owner as Modifier
                val alignment = first as BiasAlignment
                val impl = second as ComposableLambdaImpl
                // Bit 1 is set on the stored flags before they go through updateChangedFlags, as
                // in branches 3 and 5; branch 4 sets it afterwards.
                OffsetKt.BoxWithConstraints(
                    modifier, alignment, impl, composer as Composer,
                    AnchoredGroupPath.updateChangedFlags(number or 1)
                )
                Unit
            }
            2 -> {
                val impl = owner as LazyListItemProviderImpl
                // The item always gets fixed flags of 1, and number is used as its index instead.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                LazyLayoutKt.SkippableItem_JVlU9Rs(impl, first, number, second, composer as Composer, updateChangedFlags)
                Unit
            }
            3 -> {
                val holder = owner as LazySaveableStateHolder
                val impl = second as ComposableLambdaImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                holder.SaveableStateProvider(first, impl, composer as Composer, updateChangedFlags)
                Unit
            }
            4 -> {
                val impl = owner as ComposableLambdaImpl
                val flags = AnchoredGroupPath.updateChangedFlags(number) or 1
                impl.invoke(first, second, composer as Composer, flags)
                Unit
            }
            5 -> {
                val impl = owner as SaveableStateHolderImpl
                val content = second as ComposableLambdaImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                impl.SaveableStateProvider(first, content, composer as Composer, updateChangedFlags)
                Unit
            }
            else -> {
                val tab = owner as SettingsTab
                val text = first as String
                val function = second as Function1<Any?, Unit>
                MoreAndSystemScreensContent(tab, text, function, number, composer as Composer, changed as Int)
            }
        }
    }
}

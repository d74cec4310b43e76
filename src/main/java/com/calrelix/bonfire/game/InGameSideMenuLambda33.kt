/*
 * Stores either a Modifier or an onClick callback, plus a flag, a composable content block and the
 * changed and defaults values. It replays them all as a (Composer, Int) function. Each public
 * constructor fixes classId, so the stored object always matches the cast that invoke applies.
 */
package com.calrelix.bonfire.game

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.calrelix.bonfire.ui.components.commonContent33

/**
 * The constructor is private so callers cannot pair classId and captured by hand. captured is
 * typed Any so it can hold a Modifier or a () -> Unit.
 */
class InGameSideMenuLambda33 private constructor(
    val classId: Int,
    val captured: Any,
    val flag: Boolean,
    val content: @Composable () -> Unit,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The Modifier form sets classId 1, which invoke routes to commonContent33.
     */
    constructor(modifier:Modifier, flag:Boolean, content:@Composable () -> Unit, changed:Int, defaults:Int): this( 1,modifier,flag,content,changed,defaults)
    /**
     * The onClick form sets classId 0, which invoke routes to InGameSideMenuButton33. Here flag
     * comes first, while in the Modifier form it follows the modifier.
     */
    constructor(flag: Boolean, onClick:() -> Unit,content: @Composable () -> Unit, changed:Int, defaults:Int) : this(0,onClick,flag,content,changed,defaults)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) =
        when (classId) {
            0 -> InGameSideMenuButton33(
                flag,
                captured as () -> Unit,
                content,
                changed,
                defaults,
                p1,
                p2
            )

            else -> commonContent33(
                captured as Modifier,
                flag,
                content,
                changed,
                defaults,
                p1,
                p2
            )
        }
}

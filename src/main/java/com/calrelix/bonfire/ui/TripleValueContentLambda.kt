/*
 * Packs nine different two-argument callbacks behind three untyped slots and a classId. Most
 * branches render composable content from a Composer and changed flags, while 1 handles a drag
 * pointer change and 2 performs one nested scroll step. Every slot cast depends on classId. The
 * dedicated constructor fixes id 6 with info in second, progress in third and state in first,
 * which matches the cast order in branch 6.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.node.requireLayoutCoordinates
import com.calrelix.bonfire.data.AppUpdateInfo
import com.calrelix.bonfire.game.MenuRowSpec
import com.calrelix.bonfire.game.NativeGameState
import com.calrelix.bonfire.game.achievementToastBody
import com.calrelix.bonfire.game.rangeRowContent
import com.calrelix.bonfire.game.toggleRowContent
import com.calrelix.bonfire.ui.screens.installedDriverContent
import com.calrelix.bonfire.ui.screens.systemSettingsContent
import kotlin.jvm.internal.Ref

// Shared two-argument lambda over three captured values; classId tells their types.
class TripleValueContentLambda : Function2<Any?, Any?, Any?> {
    val classId: Int
    val second: Any?
    val third: Any?
    val first: Any?

    constructor(info: AppUpdateInfo, progress: Float?, state: MutableState<*>) {
        classId = 6
        second = info
        third = progress
        first = state
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> launcherDialogContent(
                first as MutableState<*>,
                second as MutableState<*>,
                third as MutableState<*>,
                p1 as Composer,
                p2 as Int
            )
            1 -> {
                val node = first as DragGestureNode
                val ref = second as Ref.LongRef
                val tracker = third as VelocityTracker
                val change = p1 as PointerInputChange
                val offset = p2 as Offset
                // Reads where the node's origin sits on screen now. ref holds the previous origin
                // packed as a Long so the two can be compared across events.
                val screenPosition = node.requireLayoutCoordinates().localToScreen(Offset.Zero)
                // Shift the node offset by how far the node moved on screen since the last event.
                if (screenPosition != Offset(ref.element)) {
                    val moved = screenPosition - Offset(ref.element)
                    // For example, if the origin was at (100, 200) and is now at (100, 180), moved
                    // is (0, -20), and the node offset shifts by that amount.
                    node.nodeOffset = node.nodeOffset + moved
                }
                // Stored even when unchanged, so the next event compares against this origin.
                ref.element = screenPosition.packedValue
                // Uses the node offset already updated above, so this call must stay after the
                // shift.
                tracker.addPointerInputChange(change, node.nodeOffset)
                val channel = node.channel
                // With a null channel the delta is dropped. trySend does not suspend, so a full or
                // closed channel also drops it without an error.
                if (channel != null) {
                    channel.trySend(DragEvent.DragDelta(offset))
                }
                Unit
            }
            2 -> {
                val ref = first as Ref.FloatRef
                val logic = second as ScrollingLogic
                val scope = third as `ScrollingLogic$nestedScrollScope$1`
                val value = p1 as Float
                // ref holds the total already scrolled, so subtracting it gives the new delta. For
                // example, value 30 after ref 10 gives 20, which is reversed if the logic requires
                // and turned into an offset on the scroll axis.
                val scrollOffset = logic.toOffset(logic.reverseIfNeeded(value - ref.element))
                val outerLogic = scope.`this$0`
                // Scrolls through the outer logic's state scope as user input, then turns the
                // consumed offset back into a float with the same reversal.
                val consumed = logic.reverseIfNeeded(
                    logic.toFloat(
                        outerLogic.performScroll(outerLogic.outerStateScope, scrollOffset, NestedScrollSource.UserInput)
                    )
                )
                // Only what was consumed is added. If 20 was asked for and 15 consumed, ref moves
                // from 10 to 25, and the next delta includes the 5 left over.
                ref.element += consumed
                Unit
            }
            3 -> achievementToastBody(
                first as ColorScheme,
                second as NativeGameState.UnlockedAchievement,
                third as ImageBitmap,
                p1 as Composer,
                p2 as Int
            )
            4 -> rangeRowContent(
                first as MenuRowSpec.Range,
                second as ColorScheme,
                third as Function0<*>,
                p1 as Composer,
                p2 as Int
            )
            5 -> toggleRowContent(
                first as MenuRowSpec.Toggle,
                second as Function0<*>,
                third as ColorScheme,
                p1 as Composer,
                p2 as Int
            )
            // Casts in second, third, first order to match the dedicated constructor's layout;
            // progress may be null.
            6 -> updateDownloadContent(
                second as AppUpdateInfo,
                third as Float?,
                first as MutableState<*>,
                p1 as Composer,
                p2 as Int
            )
            7 -> installedDriverContent(
                first as LauncherViewModel,
                second as String,
                third as ManagedActivityResultLauncher<*, *>,
                p1 as Composer,
                p2 as Int
            )
            else -> systemSettingsContent(
                first as LauncherViewModel,
                second as Context,
                third as ManagedActivityResultLauncher<*, *>,
                p1 as Composer,
                p2 as Int
            )
        }
    }

    /**
     * Any classId is accepted. Ids above 7 or below 0 reach systemSettingsContent, and no check
     * ties the slot types to the id.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }
}

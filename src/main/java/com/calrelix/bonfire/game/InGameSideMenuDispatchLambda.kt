/*
 * Bundles six callback bodies behind one Function3, and classId picks the body that runs. The
 * values f0 and f1 are captured when the object is created, and p1 to p3 arrive with each call.
 * Ids 0, 3 and 4, and any other id, forward to composable content functions with the composer and
 * changed flags. Id 1 handles the start of a drag on a DragGestureNode and id 2 applies a resolved
 * typeface to a span range. If an argument does not match the type its branch expects, the cast
 * throws ClassCastException.
 */
package com.calrelix.bonfire.game

import android.graphics.Typeface
import android.text.Spannable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.`DragGestureNode$startListeningForEvents$1`
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.`AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
import androidx.compose.ui.unit.addPointerInputChange
import androidx.emoji2.text.EmojiProcessor

import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.SettingsTab
import com.calrelix.bonfire.ui.screens.graphicsPresetRowContent
import com.calrelix.bonfire.ui.screens.settingsTabColumnContent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

// Several merged lambda bodies; classId selects which one runs.
class InGameSideMenuDispatchLambda(
    val classId: Int,
    val f0: Any?,
    val f1: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Returns whatever the selected content function returns, or Unit for the drag and span
     * branches.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> return inGameSideMenuPanelContent(
                f0 as ColorScheme,
                f1 as InGameOverlayState,
                p1 as AnimatedVisibilityScope,
                p2 as Composer,
                p3 as Int
            )
            1 -> {
                // Drag start: make sure events are being listened for, then report the start offset.
                val draggedIn = f0 as DragGestureNode
                val velocityTracker = f1 as VelocityTracker
                val down = p1 as PointerInputChange
                val trackUp = p2 as PointerInputChange
                val beforeDown = p3 as Offset
                // The node offset is reset on every down event, even when canDrag rejects it.
                draggedIn.nodeOffset = Offset.Zero
                // If canDrag refuses this down change, no velocity is tracked and no event is
                // sent.
                if (draggedIn.canDrag.invoke(down)) {
                    // The flag ensures only one listener coroutine is launched. Later drags reuse
                    // the running collector and only send events.
                    if (!draggedIn.isListeningForEvents) {
                        if (draggedIn.channel == null) {
                            // The channel is created lazily on the first drag. With UNLIMITED
                            // capacity, trySend is never refused for being full.
                            draggedIn.channel = Channel(capacity = Channel.UNLIMITED)
                        }
                        draggedIn.isListeningForEvents = true
                        @Suppress("UNCHECKED_CAST")
                        draggedIn.coroutineScope.launch(
                            block = `DragGestureNode$startListeningForEvents$1`(draggedIn, null)
                                as suspend CoroutineScope.() -> Unit
                        )
                    }

                    // The down change seeds the velocity tracker so that later velocity covers the
                    // whole gesture.
                    velocityTracker.addPointerInputChange(down, Offset.Zero)
                    // The delta is the second pointer position minus the pre-down offset. For
                    // example, (50, 40) minus (45, 40) gives (5, 0).
                    val delta = trackUp.position - beforeDown
                    // The trySend result is ignored, so a send on a closed channel is silently
                    // dropped.
                    draggedIn.channel?.trySend(DragEvent.DragStarted(delta))
                }

                return Unit
            }
            2 -> {
                // Resolves the span's font and applies it as a typeface span.
                val spannable = f0 as Spannable
                val canvas = f1 as `AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
                val span = p1 as SpanStyle
                val start = p2 as Int
                val end = p3 as Int
                // If the span leaves a field null, weight falls back to Normal, style to Normal
                // and synthesis to All. A null font family is passed on as is.
                val fontFamily = span.fontFamily
                val fw = span.fontWeight ?: FontWeight.Normal
                val fStyle = span.fontStyle ?: FontStyle.Normal
                val fSynth = span.fontSynthesis ?: FontSynthesis.All
                val intrinsics = canvas.`f$0`
                val resolver = intrinsics.fontFamilyResolver
                val result = (resolver as FontFamilyResolverImpl)
                    .resolve(fontFamily, fw, fStyle, fSynth)
                // An immutable result supplies the typeface directly. Otherwise the result is
                // wrapped together with the previous resolvedTypefaces value, the wrapper is
                // stored back on the intrinsics, and the typeface is read from it.
                val typeface =
                    if (result is TypefaceResult.Immutable) {
                        result.value as Typeface
                    } else {
                        val tracker = EmojiProcessor(result, intrinsics.resolvedTypefaces)
                        intrinsics.resolvedTypefaces = tracker
                        tracker.mGlyphChecker as Typeface
                    }
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of start..end
                // does not take this typeface.
                spannable.setSpan(
                    TypefaceSpan(0, typeface),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return Unit
            }
            3 -> return achievementToastContent(
                f0 as NativeGameState.UnlockedAchievement,
                f1 as SoulsGame,
                p1 as AnimatedVisibilityScope,
                p2 as Composer,
                p3 as Int
            )
            // Any classId that is not 0 to 4 falls through to the graphics-preset row content
            // below.
            4 -> return settingsTabColumnContent(
                f0 as SettingsTab,
                f1 as String,
                p1 as ColumnScope,
                p2 as Composer,
                p3 as Int
            )
            else -> return graphicsPresetRowContent(
                f0 as Map<*, *>,
                f1 as GraphicsPreset,
                p1 as RowScope,
                p2 as Composer,
                p3 as Int
            )
        }
    }
}

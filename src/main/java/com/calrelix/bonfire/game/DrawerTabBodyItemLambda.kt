/*
 * Renders one row of a lazy menu list. It reads the MenuRowSpec at the given position and draws
 * the matching compact row composable, marking it focused only while the gamepad is active and the
 * focus index points at this row. The Cycle, Toggle, Range and Action rows also get a remembered
 * callback that switches the shared InGameOverlayState to keyboard mode and moves focus to this
 * row. The changed-flag bits in the last argument let the composer skip a row whose scope and
 * position are unchanged.
 */
package com.calrelix.bonfire.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class DrawerTabBodyItemLambda(private val items: List<Any>, private val state: InGameOverlayState) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        context: LazyItemScope,
        position: Int,
        pos: Composer,
        i: Int,
    ) {
        // Bits 1-3 describe the scope argument and bits 4-6 describe the position; zero in a field
        // means the caller did not know, so the code asks the composer and records 4/32 for
        // changed or 2/16 for same.
        var dirty = i
        if ((i and 6) == 0) {
            dirty = (if (pos.changed(context)) 4 else 2) or i
        }
        if ((i and 0x30) == 0) {
            dirty = dirty or if (pos.changed(position)) 32 else 16
        }
        // With scope same (2), position same (16) and bit 0x80 set, the masked value is 0x92 and
        // the first argument is false. The composer may then take skipToGroupEnd and keep the
        // previous output.
        if (pos.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            // A non-MenuRowSpec item fails this cast with ClassCastException.
            val spec = items[position] as MenuRowSpec
            // Each branch opens its own replace group with a distinct key, so a row whose spec
            // type changes gets fresh slots instead of reusing another type's remembered callback.
            pos.startReplaceGroup(571113162)
            val focused = state.gamepadActive && state.focusedIndex == position
            when (spec) {
                is MenuRowSpec.Cycle -> {
                    pos.startReplaceGroup(-120121108)
                    // The callback is rebuilt when the state instance changed, when the position
                    // bits read 32 (known changed), or when they are uncertain and the composer
                    // reports the position changed; otherwise the stored lambda is reused.
                    val invalid = pos.changedInstance(state) or
                        (((dirty and 0x70) xor 0x30) > 32 && pos.changed(position) || (dirty and 0x30) == 32)
                    var enterKeyboard = pos.rememberedValue()
                    // Composer.Empty marks the first composition, when no lambda is stored yet.
                    if (invalid || enterKeyboard === Composer.Empty) {
                        enterKeyboard = {
                            state.gamepadActive = false
                            state.focusedIndex = position
                        }
                        pos.updateRememberedValue(enterKeyboard)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CompactCycleRow(spec, focused, enterKeyboard as () -> Unit, pos, 0)
                    pos.endReplaceGroup()
                }
                is MenuRowSpec.Toggle -> {
                    pos.startReplaceGroup(-120113523)
                    val invalid = pos.changedInstance(state) or
                        (((dirty and 0x70) xor 0x30) > 32 && pos.changed(position) || (dirty and 0x30) == 32)
                    var enterKeyboard = pos.rememberedValue()
                    if (invalid || enterKeyboard === Composer.Empty) {
                        enterKeyboard = {
                            state.gamepadActive = false
                            state.focusedIndex = position
                        }
                        pos.updateRememberedValue(enterKeyboard)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CompactToggleRow(spec, focused, enterKeyboard as () -> Unit, pos, 0)
                    pos.endReplaceGroup()
                }
                is MenuRowSpec.Range -> {
                    pos.startReplaceGroup(-120105939)
                    val invalid = pos.changedInstance(state) or
                        (((dirty and 0x70) xor 0x30) > 32 && pos.changed(position) || (dirty and 0x30) == 32)
                    var enterKeyboard = pos.rememberedValue()
                    if (invalid || enterKeyboard === Composer.Empty) {
                        enterKeyboard = {
                            state.gamepadActive = false
                            state.focusedIndex = position
                        }
                        pos.updateRememberedValue(enterKeyboard)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CompactSliderRow(spec, focused, enterKeyboard as () -> Unit, pos, 0)
                    pos.endReplaceGroup()
                }
                is MenuRowSpec.Action -> {
                    pos.startReplaceGroup(-120098323)
                    val invalid = pos.changedInstance(state) or
                        (((dirty and 0x70) xor 0x30) > 32 && pos.changed(position) || (dirty and 0x30) == 32)
                    var enterKeyboard = pos.rememberedValue()
                    if (invalid || enterKeyboard === Composer.Empty) {
                        enterKeyboard = {
                            state.gamepadActive = false
                            state.focusedIndex = position
                        }
                        pos.updateRememberedValue(enterKeyboard)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CompactActionRow(spec, focused, enterKeyboard as () -> Unit, pos, 0)
                    pos.endReplaceGroup()
                }
                is MenuRowSpec.Info -> {
                    // Info rows are display-only and receive no focus callback.
                    pos.startReplaceGroup(-120090923)
                    CompactInfoRow(spec, focused, pos, 0)
                    pos.endReplaceGroup()
                }
                else -> {
                    pos.startReplaceGroup(-120121940)
                    pos.endReplaceGroup()
                    // Any other MenuRowSpec subtype throws NoWhenBranchMatchedException.
                    throw NoWhenBranchMatchedException()
                }
            }
            pos.endReplaceGroup()
            return
        }
        pos.skipToGroupEnd()
    }
}

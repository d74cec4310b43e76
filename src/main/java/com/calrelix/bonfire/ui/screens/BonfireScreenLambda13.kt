/*
 * Packages the screen's captured values (animated states, layout numbers, the selected game,
 * flags, the shared focus state and callbacks) into a function object taking a
 * BoxWithConstraintsScope, a Composer and an Int. Each call forwards every captured value
 * unchanged, followed by those three arguments, to bonfireScreenContent, which does all the work.
 * State and MutableState fields are passed as holders rather than read here, so the content reads
 * their current values itself.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calrelix.bonfire.data.SoulsGame

internal class BonfireScreenLambda13(
    private val pulseA: State<Float>,
    private val baseX: Float,
    private val baseY: Float,
    private val pulseB: State<Float>,
    private val itemsA: Map<Float, Float>,
    private val scaleX: Float,
    private val scaleY: Float,
    private val itemsB: Map<Any, Float>,
    private val game: SoulsGame,
    private val dialogsOpen: Boolean,
    private val onBack: () -> Unit,
    private val offset1: Float,
    private val focused: Boolean,
    private val spacing: Float,
    private val titleAlpha: Float,
    private val onSelect: (SoulsGame) -> Unit,
    private val rotation: Float,
    private val isLocked: Boolean,
    private val cardState: State<Float>,
    private val glowA: State<Float>,
    private val menuState: MutableState<BonfireFocus>,
    private val glowB: State<Float>,
    private val glowC: State<Float>,
    private val glowD: State<Float>,
    private val glowE: State<Float>,
    private val onProfile: () -> Unit,
    private val onSettings: () -> Unit,
    private val onStart: () -> Unit
) : (BoxWithConstraintsScope, Composer?, Int) -> Unit {
    override fun invoke(
        scope: BoxWithConstraintsScope,
        composer: Composer?,
        intValue: Int
    ) {
        // Argument order must match bonfireScreenContent's parameter list; many neighbours share
        // the type Float or State<Float>, so a swapped pair would still compile but silently move
        // values.
        bonfireScreenContent(
            pulseA,
            baseX,
            baseY,
            pulseB,
            itemsA,
            scaleX,
            scaleY,
            itemsB,
            game,
            dialogsOpen,
            onBack,
            offset1,
            focused,
            spacing,
            titleAlpha,
            onSelect,
            rotation,
            isLocked,
            cardState,
            glowA,
            menuState,
            glowB,
            glowC,
            glowD,
            glowE,
            onProfile,
            onSettings,
            onStart,
            scope,
            composer,
            intValue
        )
    }
}

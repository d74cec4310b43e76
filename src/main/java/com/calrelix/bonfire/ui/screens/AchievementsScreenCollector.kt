/*
 * Maps gamepad actions arriving on a flow to changes in the achievements screen's shared state.
 * The shoulder buttons pick the game, X and Y change the filter and the secret reveal, and BACK
 * calls the supplied callback.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.GamepadAction
import kotlinx.coroutines.flow.FlowCollector

internal class AchievementsScreenCollector(
    private val onBack: () -> Unit,
    private val activeGame: MutableState<SoulsGame>,
    private val filter: MutableState<AchFilter>,
    private val revealSecrets: MutableState<Boolean>
) : FlowCollector<GamepadAction> {
    override suspend fun emit(value: GamepadAction) {
        when (value) {
            GamepadAction.L1 -> activeGame.value = SoulsGame.DS1
            GamepadAction.R1 -> activeGame.value = SoulsGame.DS2
            // Moves the filter to the next enum value, wrapping from the last back to the first.
            GamepadAction.X -> filter.value = AchFilter.values()[(filter.value.ordinal + 1) % AchFilter.values().size]
            GamepadAction.Y -> revealSecrets.value = !revealSecrets.value
            GamepadAction.BACK -> onBack.invoke()
            else -> {
                Unit
            }
        }
    }
}

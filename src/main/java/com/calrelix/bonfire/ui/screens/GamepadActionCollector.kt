/*
 * Receives gamepad actions from a flow and turns each into either a screen callback or a change of
 * the shared focus state, which marks one of the areas COVERS, PROFILE, START, SETTINGS or EXIT.
 * Shoulder buttons pick a game directly, X, Y and START fire their callbacks, arrows move focus,
 * and CONFIRM runs the focused area's action. Every action is ignored while dialogsOpen is true;
 * that flag is fixed at construction, so this collector never sees it change.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.runtime.MutableState

import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.GamepadAction

import kotlinx.coroutines.flow.FlowCollector

internal class GamepadActionCollector(
    private val dialogsOpen: Boolean,
    private val onSelect: (SoulsGame) -> Unit,
    private val onProfile: () -> Unit,
    private val onSettings: () -> Unit,
    private val onStart: () -> Unit,
    private val onExit: () -> Unit,
    private val focusState: MutableState<BonfireFocus>
) : FlowCollector<GamepadAction> {
    override suspend fun emit(value: GamepadAction) {
        if (dialogsOpen) return
        when (value) {
            GamepadAction.L1 -> onSelect(SoulsGame.DS1)
            GamepadAction.R1 -> onSelect(SoulsGame.DS2)
            GamepadAction.X -> onSettings()
            GamepadAction.Y -> onProfile()
            GamepadAction.START -> onStart()

            // Among the bottom buttons LEFT cycles START to EXIT to SETTINGS and back to START; on
            // COVERS or PROFILE it selects DS1 instead and leaves focus in place.
            GamepadAction.LEFT -> {
                focusState.value =
                    when (focusState.value) {
                        BonfireFocus.COVERS -> {
                            onSelect(SoulsGame.DS1)
                            // Focus is read again after onSelect, so if the callback changes
                            // focus, that new value is what gets stored.
                            focusState.value
                        }
                        BonfireFocus.SETTINGS -> BonfireFocus.START
                        BonfireFocus.EXIT -> BonfireFocus.SETTINGS
                        BonfireFocus.START -> BonfireFocus.EXIT
                        BonfireFocus.PROFILE -> {
                            onSelect(SoulsGame.DS1)
                            focusState.value
                        }
                    }
            }

            // RIGHT runs the reverse cycle, START to SETTINGS to EXIT to START, and on COVERS or
            // PROFILE selects DS2.
            GamepadAction.RIGHT -> {
                focusState.value =
                    when (focusState.value) {
                        BonfireFocus.COVERS -> {
                            onSelect(SoulsGame.DS2)
                            focusState.value
                        }
                        BonfireFocus.SETTINGS -> BonfireFocus.EXIT
                        BonfireFocus.EXIT -> BonfireFocus.START
                        BonfireFocus.START -> BonfireFocus.SETTINGS
                        BonfireFocus.PROFILE -> {
                            onSelect(SoulsGame.DS2)
                            focusState.value
                        }
                    }
            }

            // Every bottom area goes up to COVERS, COVERS goes to PROFILE, and PROFILE stays put.
            GamepadAction.UP -> {
                focusState.value =
                    when (focusState.value) {
                        BonfireFocus.START -> BonfireFocus.COVERS
                        BonfireFocus.SETTINGS -> BonfireFocus.COVERS
                        BonfireFocus.COVERS -> BonfireFocus.PROFILE
                        BonfireFocus.PROFILE -> focusState.value
                        BonfireFocus.EXIT -> BonfireFocus.COVERS
                    }
            }

            // DOWN from COVERS always lands on START, so SETTINGS followed by UP then DOWN ends on
            // START rather than SETTINGS.
            GamepadAction.DOWN -> {
                focusState.value =
                    when (focusState.value) {
                        BonfireFocus.COVERS -> BonfireFocus.START
                        BonfireFocus.PROFILE -> BonfireFocus.COVERS
                        else -> focusState.value
                    }
            }

            GamepadAction.CONFIRM -> {
                when (focusState.value) {
                    // Confirming on the covers starts the game, the same as START.
                    BonfireFocus.COVERS -> onStart()
                    BonfireFocus.SETTINGS -> onSettings()
                    BonfireFocus.EXIT -> onExit()
                    BonfireFocus.START -> onStart()
                    BonfireFocus.PROFILE -> onProfile()
                }
            }

            // The first BACK from any other area returns to COVERS; only a second press, made from
            // COVERS, calls onExit.
            GamepadAction.BACK -> {
                if (focusState.value != BonfireFocus.COVERS) {
                    focusState.value = BonfireFocus.COVERS
                } else {
                    onExit()
                }
            }
        }
    }
}

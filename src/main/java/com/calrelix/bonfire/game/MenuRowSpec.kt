package com.calrelix.bonfire.game

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declarative model of the menu rows.
 *
 * The row type is given by data, not by a separate Composable per type.
 */
sealed class MenuRowSpec {
    /**
     * A switch row that holds no state of its own: [checked] is supplied by the caller, and
     * [onToggle] receives the requested value. Because this is a data class, equality also
     * compares the callback, so a new lambda instance makes two otherwise identical specs unequal.
     */
    data class Toggle(
        val key: String,
        val title: String,
        val subtitle: String,
        val checked: Boolean,
        val onToggle: (Boolean) -> Unit,
    ) : MenuRowSpec()

    /** An action button with the icon [icon]; the flags [destructive] and
     *  [emphasized] are off by default. */
    data class Action(
        val key: String,
        val title: String,
        val subtitle: String,
        val icon: ImageVector,
        val destructive: Boolean = false,
        val emphasized: Boolean = false,
        val onClick: () -> Unit,
    ) : MenuRowSpec()

    /** A cycling row: [onStep] switches the value, [valueLabel] is its label. */
    data class Cycle(
        val key: String,
        val title: String,
        val subtitle: String,
        val valueLabel: String,
        val onStep: (Int) -> Unit,
    ) : MenuRowSpec()

    /** A slider with the value [value] within [range] and the step [step]. */
    data class Range(
        val key: String,
        val title: String,
        val subtitle: String,
        val value: Float,
        val range: ClosedFloatingPointRange<Float>,
        val step: Float,
        val valueLabel: String,
        val onValue: (Float) -> Unit,
    ) : MenuRowSpec()

    /** A static information row without actions. */
    data class Info(
        val key: String,
        val title: String,
        val subtitle: String,
        val valueLabel: String,
    ) : MenuRowSpec()
}

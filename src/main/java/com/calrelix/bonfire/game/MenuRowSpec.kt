package com.calrelix.bonfire.game

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Декларативная модель строк меню.
 *
 * Тип строки задаётся данными, а не отдельным Composable на тип.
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

    /** Кнопка-действие с иконкой [icon]; флаги [destructive] и
     *  [emphasized] по умолчанию выключены. */
    data class Action(
        val key: String,
        val title: String,
        val subtitle: String,
        val icon: ImageVector,
        val destructive: Boolean = false,
        val emphasized: Boolean = false,
        val onClick: () -> Unit,
    ) : MenuRowSpec()

    /** Циклическая строка: [onStep] переключает значение, [valueLabel] — его подпись. */
    data class Cycle(
        val key: String,
        val title: String,
        val subtitle: String,
        val valueLabel: String,
        val onStep: (Int) -> Unit,
    ) : MenuRowSpec()

    /** Слайдер со значением [value] в пределах [range] и шагом [step]. */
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

    /** Статичная информационная строка без действий. */
    data class Info(
        val key: String,
        val title: String,
        val subtitle: String,
        val valueLabel: String,
    ) : MenuRowSpec()
}

/*
 * Holds a game config and view model and, on invoke, casts scope to ColumnScope and composer to
 * Composer, then calls one of four composable bodies chosen by variant.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.ui.LauncherViewModel

internal class PerformanceScreenLambda14(
    private val config: GameConfig,
    private val viewModel: LauncherViewModel,
    private val variant: Int
) : (Any, Any, Int) -> Unit {
    /**
     * Shorthand for variant 0; it takes viewModel before config, the reverse of the primary
     * constructor.
     */
    constructor(viewModel: LauncherViewModel, config: GameConfig) : this(config, viewModel, 0)

    override fun invoke(scope: Any, composer: Any, changed: Int) {
        // Any variant outside 0 to 2 runs performanceScreenLambda14Case3.
        when (variant) {
            0 -> performanceScreenLambda14Case0(config, viewModel, scope as ColumnScope, composer as Composer, changed)
            1 -> moreAndSystemScreenLambda14(config, viewModel, scope as ColumnScope, composer as Composer, changed)
            2 -> performanceScreenLambda14Case2(config, viewModel, scope as ColumnScope, composer as Composer, changed)
            else -> performanceScreenLambda14Case3(config, viewModel, scope as ColumnScope, composer as Composer, changed)
        }
    }
}

/*
 * Packs the captures of two composable bodies, one for the performance screen and one for the
 * achievements screen, into one three-argument function class with six shared untyped slots. Each
 * public constructor fills the slots in its own order and fixes the variant, and invoke casts the
 * slots back to the types that constructor took before calling the matching body.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.ui.LauncherViewModel

// Variant 0 holds the performance screen's captures, variant 1 the achievements screen's.
internal class PerformanceScreenLambda13 private constructor(
    private val variant: Int,
    private val presetOrCatalog: Any?,
    private val distanceByPresetOrAchievements: Any?,
    private val graphicsPresetOrListState: Any?,
    private val viewModelOrUnlocked: Any?,
    private val drawDistanceByPresetOrPlayedOnly: Any?,
    private val scrollSmoothingByPresetOrExpandedGroupIds: Any?
) : (Any, Any, Int) -> Unit {
    /**
     * Sets variant 0; legacy lands in presetOrCatalog and graphicsPreset in
     * graphicsPresetOrListState.
     */
    constructor(
        legacy: GraphicsPreset,
        performanceDistanceByPreset: Map<GraphicsPreset, Float>,
        graphicsPreset: GraphicsPreset,
        viewModel: LauncherViewModel,
        performanceDrawDistanceByPreset: Map<GraphicsPreset, Float>,
        performanceScrollSmoothingByPreset: Map<GraphicsPreset, Float>
    ) : this(0, legacy, performanceDistanceByPreset, graphicsPreset, viewModel, performanceDrawDistanceByPreset, performanceScrollSmoothingByPreset)

    /**
     * Sets variant 1; with the primary constructor private, these two constructors are the only
     * way to build an instance, so variant is always 0 or 1.
     */
    constructor(
        catalog: AchievementsCatalog,
        achievements: List<*>,
        achievementsListState: LazyListState,
        unlocked: MutableState<*>,
        playedOnly: MutableState<*>,
        expandedGroupIds: MutableState<*>
    ) : this(1, catalog, achievements, achievementsListState, unlocked, playedOnly, expandedGroupIds)

    override fun invoke(scope: Any, composer: Any, changed: Int) {
        // Variant 1 casts scope to PaddingValues rather than ColumnScope, so callers of that
        // variant must pass padding values as the first argument.
        when (variant) {
            // The Map casts check only that a slot is a Map; key and value types are erased and
            // not checked here.
            0 -> performanceScreenLambda13Body(presetOrCatalog as GraphicsPreset, distanceByPresetOrAchievements as Map<GraphicsPreset, Float>, graphicsPresetOrListState as GraphicsPreset, viewModelOrUnlocked as LauncherViewModel, drawDistanceByPresetOrPlayedOnly as Map<GraphicsPreset, Float>, scrollSmoothingByPresetOrExpandedGroupIds as Map<GraphicsPreset, Float>, scope as ColumnScope, composer as Composer, changed)
            else -> achievementsScreenLambda13Body(presetOrCatalog as AchievementsCatalog, distanceByPresetOrAchievements as List<*>, graphicsPresetOrListState as LazyListState, viewModelOrUnlocked as MutableState<*>, drawDistanceByPresetOrPlayedOnly as MutableState<*>, scrollSmoothingByPresetOrExpandedGroupIds as MutableState<*>, scope as PaddingValues, composer as Composer, changed)
        }
    }
}

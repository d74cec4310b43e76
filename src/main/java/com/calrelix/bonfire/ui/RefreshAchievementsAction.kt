/*
 * Replaces the view model's achievements with a prebuilt catalog map keyed by game, without
 * merging old entries.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.data.SoulsGame

internal class RefreshAchievementsAction(
    private val model: LauncherViewModel,
    private val map: Map<SoulsGame, AchievementsCatalog>,
) {
    suspend operator fun invoke() {
        model.achievements = map
    }
}

/*
 * Holds one game's achievement items and an import flag, and recomputes counts and gamerscore
 * totals from the list on every read.
 */
package com.calrelix.bonfire.data

/** Aggregated achievement catalog for one game. */
data class AchievementsCatalog(
    val game: SoulsGame,
    val items: List<AchievementItem>,
    val gameImported: Boolean,
) {
    val unlockedCount: Int get() = items.count { it.unlocked }
    val totalCount: Int get() = items.size
    val totalScore: Int get() = items.sumOf { it.gamerscore }
    /**
     * Only unlocked items count: scores 10 and 20 with only the first unlocked give 10.
     */
    val earnedScore: Int get() = items.filter { it.unlocked }.sumOf { it.gamerscore }
}

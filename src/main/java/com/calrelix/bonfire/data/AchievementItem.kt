package com.calrelix.bonfire.data

import java.io.File

/** One achievement row as shown in the list, with its unlock state and time. */
data class AchievementItem(
    val id: Int,
    val imageId: Int,
    val label: String,
    val description: String,
    val unachieved: String,
    val gamerscore: Int,
    val secret: Boolean,
    val unlocked: Boolean,
    val unlockedAt: Long,
    val iconFile: File?,
) {
    /** FILETIME → Unix ms, or 0 if unknown. */
    val unlockedAtEpochMs: Long
        get() = if (unlockedAt > 116_444_736_000_000_000L) {
            (unlockedAt - 116_444_736_000_000_000L) / 10_000L
        } else 0L
}

/*
 * Wraps a captured FrameGenMode as a one-argument function of a GameConfig. Each call passes both
 * values to one of two targets: `$r8$classId` 0 picks the first, and any other id picks the
 * second.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.FrameGenMode
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.ui.screens.`$r8$lambda$T9Tb1v3j7cvhLZH59b71JX9sLrw`

public final class `InGameSideMenuKt$$ExternalSyntheticLambda0`(
    @JvmField public final val `f$0`: FrameGenMode,
    @JvmField public final val `$r8$classId`: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val classId = `$r8$classId`
        val mode = `f$0`
        // The cast runs before the id is checked, so a value that is not a GameConfig fails with
        // ClassCastException for either id.
        val config = value as GameConfig
        return when (classId) {
            0 -> `$r8$lambda$XPlTdTtxTSarJRWVS8nDN8vyn1w`(mode, config)
            else -> `$r8$lambda$T9Tb1v3j7cvhLZH59b71JX9sLrw`(mode, config)
        }
    }
}

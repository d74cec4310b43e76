/*
 * Captures an InternalResolution and exposes it as a one-argument function of a GameConfig. Each
 * call passes the resolution and the config to one of two targets: `$r8$classId` 0 picks the
 * first, and any other id picks the second.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.InternalResolution
import com.calrelix.bonfire.ui.screens.`$r8$lambda$vEZkcYMg3PJ_OOtz8MSZxoqAIrU`

public final class `InGameSideMenuKt$$ExternalSyntheticLambda100`(
    @JvmField public final val `f$0`: InternalResolution,
    @JvmField public final val `$r8$classId`: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val classId = `$r8$classId`
        val resolution = `f$0`
        // The cast happens before dispatch, so a non-GameConfig argument fails whichever id was
        // stored.
        val config = value as GameConfig
        return when (classId) {
            0 -> `$r8$lambda$peEm9RV_XoTtYWWVRcMOQEvjFSs`(resolution, config)
            else -> `$r8$lambda$vEZkcYMg3PJ_OOtz8MSZxoqAIrU`(resolution, config)
        }
    }
}

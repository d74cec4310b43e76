/*
 * No-argument callback that forwards the captured context and view model to one of ten functions
 * in DriversScreenKt or MoreAndSystemScreensKt, picked by classId.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Context
import com.calrelix.bonfire.ui.LauncherViewModel

internal class DriversScreenLambda10 private constructor(
    private val context: Context,
    private val model: LauncherViewModel,
    private val classId: Int,
) : Function0<Any> {
    /**
     * The two-argument form fixes classId at 0, which selects the single DriversScreenKt target.
     */
    constructor(context: Context, model: LauncherViewModel) : this(context, model, 0)
    /**
     * Takes the view model first and reorders the arguments into the private constructor's
     * context-first layout.
     */
    constructor(model: LauncherViewModel, context: Context, classId: Int) : this(context, model, classId)
    override fun invoke(): Any =
        when (classId) {
            0 -> DriversScreenKt.`ReleasesTab$lambda$0$13`(context, model)
            1 -> MoreAndSystemScreensKt.`InstalledTab$lambda$2$7`(context, model)
            2 -> MoreAndSystemScreensKt.`InstalledTab$lambda$1$12`(context, model)
            3 -> MoreAndSystemScreensKt.`ReleasesTab$lambda$4$1`(context, model)
            4 -> MoreAndSystemScreensKt.`ReleasesTab$lambda$2$8`(context, model)
            5 -> MoreAndSystemScreensKt.`ReleasesTab$lambda$3$15`(context, model)
            6 -> MoreAndSystemScreensKt.`InstalledTab$lambda$2$10`(context, model)
            7 -> MoreAndSystemScreensKt.`InstalledTab$lambda$1$18`(context, model)
            // Ids 1 through 8 each have their own target; any id outside 0 to 8 falls through to
            // the last branch.
            8 -> MoreAndSystemScreensKt.`ReleasesTab$lambda$5$2`(context, model)
            else ->
                MoreAndSystemScreensKt.`ReleasesTab$lambda$4$7`(context, model)
        }
}

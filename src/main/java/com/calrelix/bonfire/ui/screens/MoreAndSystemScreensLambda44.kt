/*
 * Turns three click handlers into one no-argument function object that passes the captured
 * launcher and state to whichever handler variant picks.
 */
package com.calrelix.bonfire.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

// variant selects which of the three click handlers runs
internal class MoreAndSystemScreensLambda44(
    private val launcher: ManagedActivityResultLauncher<android.content.Intent, android.net.Uri?>,
    private val state: MutableState<*>,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        // Any variant other than 0 or 1, negatives included, runs moreAndSystemLambda44Click2.
        when (variant) {
            0 -> moreAndSystemLambda44Click0(launcher, state)
            1 -> moreAndSystemLambda44Click1(launcher, state)
            else -> moreAndSystemLambda44Click2(launcher, state)
        }
    }
}

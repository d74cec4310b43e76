/*
 * Composable adapter that renders the stored title with commonTextLambda1 when classId is 0, and
 * with commonTextLambda2 for any other id.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.runtime.Composer

class CommonKtLambda5(private val title: String, private val classId: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(arg1: Composer, arg2: Int) = when (classId) {
        0 -> commonTextLambda1(title, arg1, arg2)
        else -> commonTextLambda2(title, arg1, arg2)
    }
}

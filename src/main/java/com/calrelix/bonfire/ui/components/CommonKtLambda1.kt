/*
 * Wraps commonLambda1 as a Compose-invoked function, forwarding the stored text, amount and count.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.runtime.Composer

class CommonKtLambda1(private val amount: Long, private val count: Int, private val text: String) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) = commonLambda1(text, amount, count, p1, p2)
}

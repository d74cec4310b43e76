/*
 * A key function that returns null for every item.
 */
package com.calrelix.bonfire.ui.screens

object AchievementsItemsNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

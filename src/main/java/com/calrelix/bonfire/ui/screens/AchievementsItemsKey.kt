/*
 * Turns a per-item key function into an index-based one by applying it to the item at that index.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.AchievementItem

class AchievementsItemsKey(
    private val key: Function1<AchievementItem, Any?>,
    private val items: List<AchievementItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}

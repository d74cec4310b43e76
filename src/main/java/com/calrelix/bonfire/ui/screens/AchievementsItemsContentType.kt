/*
 * Adapts a per-item content-type function to the index-based form a lazy list asks for, by looking
 * the item up at that index.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.AchievementItem

class AchievementsItemsContentType(
    private val contentType: Function1<AchievementItem, Any?>,
    private val items: List<AchievementItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

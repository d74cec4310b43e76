/*
 * Maps a list index to its item key by applying the captured key function to the item at that
 * index.
 */
package com.calrelix.bonfire.ui.screens

internal class ReleaseKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? =
        key.invoke(items[p1])
}

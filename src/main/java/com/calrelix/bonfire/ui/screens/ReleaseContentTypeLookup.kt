/*
 * Maps a list index to a content type by applying the captured contentType function to the item at
 * that index.
 */
package com.calrelix.bonfire.ui.screens

internal class ReleaseContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? =
        contentType.invoke(items[p1])
}

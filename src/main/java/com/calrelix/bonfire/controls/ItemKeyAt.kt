/*
 * Turns an index into its item's key by applying key to items[index].
 */
package com.calrelix.bonfire.controls

private class ItemKeyAt(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

/*
 * Builds a lazy-list item key by passing the position and its item to the supplied key function.
 */
package com.calrelix.bonfire.game

class DrawerTabBodyKeyLambda(private val key: Function2<Int, Any, Any>, private val items: List<Any>) : Function1<Int, Any> {
    override fun invoke(position: Int): Any {
        return key.invoke(position, items[position])
    }
}

package com.calrelix.bonfire.game

class DrawerTabBodyContentTypeLambda(private val items: List<Any>) : Function1<Int, Any?> {
    /**
     * A position outside items still throws here, even though the result is always null.
     */
    override fun invoke(position: Int): Any? {
        // The item is only read; rows have no content type.
        items[position]
        return null
    }
}

/*
 * Content-type function that returns null for every item it is given.
 */
package com.calrelix.bonfire.ui.screens

internal object NullItemContentType : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}

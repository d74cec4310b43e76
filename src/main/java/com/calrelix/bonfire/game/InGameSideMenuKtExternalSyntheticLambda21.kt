/*
 * A two-argument function with no captured state. It casts its arguments to an Int and a
 * MenuRowSpec and returns whatever the single target produces for them.
 */
package com.calrelix.bonfire.game

public final class `InGameSideMenuKt$$ExternalSyntheticLambda21` : (Any?, Any?) -> Any? {

    override fun invoke(
        first: Any?,
        second: Any?
    ): Any? = `$r8$lambda$xXvmcpDwDTEx3WJOJauWocpCHL0`(
        first as Int,
        second as MenuRowSpec
    )
}

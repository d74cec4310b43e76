/*
 * A one-argument function with no captured state. Id 0 expects a GameConfig, while ids 1 to 5 and
 * every other id expect an Int. The value goes straight to the matching target, and that target's
 * result is returned.
 */
package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.GameConfig

public final class `InGameSideMenuKt$$ExternalSyntheticLambda16`(
    @JvmField public final val `$r8$classId`: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (`$r8$classId`) {
            // Only id 0 takes a GameConfig. Sending an Int here, or a GameConfig to any other id,
            // throws ClassCastException.
            0 -> `$r8$lambda$1Pam1UC7jkepfltyqXSfgMbKjMw`(value as GameConfig)
            1 -> `$r8$lambda$Kb6HX2bxT4dpgsbIDPrz80eImRI`(value as Int)
            2 -> `$r8$lambda$4e1s_d026Lg_iMGUaWyLM6fh_i4`(value as Int)
            3 -> `$r8$lambda$GLk0haOuZWE8Kj4_SFpnEAd6hTA`(value as Int)
            4 -> `$r8$lambda$_3wUZUWBw6ARf8J5uA9Uv0sySSc`(value as Int)
            5 -> `$r8$lambda$gS5m2Mij7Jqh5_67oNj37an1CcY`(value as Int)
            else -> `$r8$lambda$DGZ2XxMR2yf7MI2ETPUTm6gD_zg`(value as Int)
        }
    }
}

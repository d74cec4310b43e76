/*
 * Acts as a no-argument function whose behaviour is fixed by `$r8$classId` when the object is
 * built. Each call runs exactly one of fourteen parameterless targets and returns that target's
 * result unchanged.
 */
package com.calrelix.bonfire.game

public final class `InGameSideMenuKt$$ExternalSyntheticLambda1`(
    @JvmField public final val `$r8$classId`: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Ids 0 through 12 each map to their own target. Any other value, including 13, negative
        // numbers or larger ids, falls to the else branch, so an unexpected id still runs that
        // last target instead of failing.
        return when (`$r8$classId`) {
            0 -> {
                `$r8$lambda$w8hFwGg1jsrQ2xr_yCZrmKUeLe0`()
            }

            1 -> {
                `$r8$lambda$G7pTTOXmCaTLL3Cs1SByTDdILfw`()
            }

            2 -> {
                `$r8$lambda$jxT1vfbnBD_1ZJySLIfuk4Fihcg`()
            }

            3 -> {
                `$r8$lambda$1Gbu6oPINJ9U0pPcttC9dRCPDjA`()
            }

            4 -> {
                `$r8$lambda$lZ5INFx9y9EHLk6iIxGTUujOJ_M`()
            }

            5 -> {
                `$r8$lambda$99b5uXZOpLuEa_XEkqHzWePMEW0`()
            }

            6 -> {
                `$r8$lambda$1B0OrhbPz5L7bIp84LCxGZ32oy0`()
            }

            7 -> {
                `$r8$lambda$A9aexP40WaBTG4yvfU21wBW6LGI`()
            }

            8 -> {
                `$r8$lambda$P1ysmzUdnfFOnhXDjLMei3KR2gs`()
            }

            9 -> {
                `$r8$lambda$8V_me7DmRc10S9247qnYz8h3Ub0`()
            }

            10 -> {
                `$r8$lambda$7oyAa1Ph3OLEaNweyhc8mbDbaMw`()
            }

            11 -> {
                `$r8$lambda$eqrqtQe8M316PfpKq3ImtZIo600`()
            }

            12 -> {
                `$r8$lambda$zUkqoMjL8DN3ALOUOqXMANsPSOs`()
            }

            else -> {
                `$r8$lambda$F2X_08kubAUjnnXOBJYM6waIpsA`()
            }
        }
    }
}

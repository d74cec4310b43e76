/*
 * Binds one InGameOverlayState to a one-argument callback, so one class can serve many settings
 * controls. `$r8$classId` picks one of seventeen targets. The incoming value is cast to Boolean,
 * Float or Int to match that target, and the target gets it together with the captured state.
 */
package com.calrelix.bonfire.game

public final class `InGameSideMenuKt$$ExternalSyntheticLambda10`(
    @JvmField public final val `f$0`: InGameOverlayState,
    @JvmField public final val `$r8$classId`: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // The cast type depends on the id. For example, id 2 expects a Float, id 4 an Int and id 0
        // a Boolean. An object whose id does not match the type its caller sends throws
        // ClassCastException only when invoked. Every id above 15 uses the final Float target.
        return when (`$r8$classId`) {
            0 -> `$r8$lambda$jq6OuEylIT54gUQyWDI8vmeK_Pk`(`f$0`, value as Boolean)
            1 -> `$r8$lambda$KeZq0ERQSe4SkXdGEju5c0AUMfg`(`f$0`, value as Boolean)
            2 -> `$r8$lambda$X8BuyHlnmJrPMjhU6UkN5FVH9lQ`(`f$0`, value as Float)
            3 -> `$r8$lambda$q_p_yjl1hdJrtwihy8bdhECC_jo`(`f$0`, value as Float)
            4 -> `$r8$lambda$3lgo9um60yirI9oyfrcLCf0eptI`(`f$0`, value as Int)
            5 -> `$r8$lambda$Orl8mPgfRIwTfcM2Mv0KwfU0g6E`(`f$0`, value as Float)
            6 -> `$r8$lambda$DYASR3fvqh4pHM9GiakQQtNXo78`(`f$0`, value as Float)
            7 -> `$r8$lambda$Rfzl75QFZH3M_m35DAlVPiD_SG4`(`f$0`, value as Boolean)
            8 -> `$r8$lambda$zrxJGOHWUgaTzjTQg12WotJWkN4`(`f$0`, value as Boolean)
            9 -> `$r8$lambda$kaUGP0jx9EpXKZ6r4n9KsnAc0q0`(`f$0`, value as Boolean)
            10 -> `$r8$lambda$bJnCYGdsZtuFAjmxn0Bu_HQ_I_8`(`f$0`, value as Boolean)
            11 -> `$r8$lambda$aYKly4QZLkcYzy3UcG0gGS4A0xw`(`f$0`, value as Boolean)
            12 -> `$r8$lambda$S1c9cMCXvQBQTSR_A2CFoljpybc`(`f$0`, value as Float)
            13 -> `$r8$lambda$bnMIyuppWX1kF6_uAEF3GUwP_qA`(`f$0`, value as Float)
            14 -> `$r8$lambda$djVqRFXK9mXz1gYPVgWheajbgCA`(`f$0`, value as Int)
            15 -> `$r8$lambda$_KeKqVN22dMAVCNuwklZh_eWFcY`(`f$0`, value as Int)
            else -> `$r8$lambda$iftmgLd6kBgVEmF9Q5fR_mXUAs0`(`f$0`, value as Float)
        }
    }
}

/*
 * Keeps one settings tab and, given a Composer and Int, passes all three to one of four builders
 * chosen by id: 0 for the tab wrapper, 1 for the button, 2 for the tab and any other value for the
 * setting card.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer

class LauncherAppKtExternalSyntheticLambda4(tab: SettingsTab, id: Int) : Function2<Any?, Any?, Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val tab: SettingsTab = tab

    /**
     * If p1 is not a Composer or p2 is not an Int, the cast throws ClassCastException before any
     * builder runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (id) {
            0 -> {
                val p0 = p1 as Composer
                val intValue = p2 as Int
                return LauncherAppKt.`SettingsTabWrapper$lambda$55`(tab, p0, intValue)
            }
            1 -> {
                val p02 = p1 as Composer
                val intValue2 = p2 as Int
                return LauncherAppKt.`RetroButton$lambda$60`(tab, p02, intValue2)
            }
            2 -> {
                val p03 = p1 as Composer
                val intValue3 = p2 as Int
                return LauncherAppKt.`RetroTab$lambda$52`(tab, p03, intValue3)
            }
            else -> {
                val p04 = p1 as Composer
                val intValue4 = p2 as Int
                return LauncherAppKt.`RetroSettingCard$lambda$69`(tab, p04, intValue4)
            }
        }
    }
}

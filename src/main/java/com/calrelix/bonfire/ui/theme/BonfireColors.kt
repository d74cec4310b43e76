package com.calrelix.bonfire.ui.theme

import androidx.compose.ui.graphics.Color

/** «Bonfire» palette. */
object BonfireColors {
    /**
     * Each value is a Color made from a 0xAARRGGBB literal. Alpha is FF in
     * every entry, so all colors are fully opaque.
     */
    val abyss = Color(0xFF050505)
    val stoneDark = Color(0xFF0E0C0A)
    val stoneCard = Color(0xFF171310)
    val stoneHigh = Color(0xFF211B16)
    val stoneBorder = Color(0xFF342A21)
    val parchment = Color(0xFFECE4D2)
    val warmText = Color(0xFFD9D2C3)
    val ash = Color(0xFFB3AA9A)
    val ember = Color(0xFFFFA24A)
    /**
     * Lighter than Ember in every channel (0xFFCF99 against 0xFFA24A). Keep it lighter if Ember
     * changes.
     */
    val emberHover = Color(0xFFFFCF99)
    val flame = Color(0xFFE65A14)
    val cinder = Color(0xFF8A3A12)
    val deepCinder = Color(0xFF3E1908)
    /**
     * Status colors exist only for OK, WARN and ERROR. No entry here is named for INFO.
     */
    val ok = Color(0xFF6BBF7A)
    val warn = Color(0xFFE8A44A)
    val error = Color(0xFFD9534F)
}

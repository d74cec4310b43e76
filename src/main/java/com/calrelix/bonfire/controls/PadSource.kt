/*
 * Represents one physical input as either a key code or an axis with a direction, with a compact
 * string form for storage and a readable label. An axis of zero or more selects the axis form;
 * otherwise key is used.
 */
package com.calrelix.bonfire.controls

import android.view.KeyEvent
import android.view.MotionEvent

/** Origem de um sinal físico: botão/tecla ou eixo (gatilho). */
data class PadSource(val key: Int = 0, val axis: Int = -1, val sign: Int = 0) {
    /**
     * For example, axis 17 with sign 1 encodes as "a17:1", and key 96 encodes as "k96".
     */
    fun encode(): String = if (axis >= 0) "a$axis:$sign" else "k$key"
    val label: String
        get() = if (axis >= 0) {
            val n = MotionEvent.axisToString(axis).removePrefix("AXIS_")
            "$n${when (sign) { -1 -> "-"; 1 -> "+"; else -> "" }}"
        } else {
            KeyEvent.keyCodeToString(key).removePrefix("KEYCODE_")
        }
    companion object {
        /**
         * Any string not starting with "a" is read as a key by skipping its first character. Bad
         * numbers or a missing colon throw inside runCatching and give null.
         */
        fun decode(s: String): PadSource? = runCatching {
            if (s.startsWith("a")) {
                val p = s.drop(1).split(":")
                PadSource(axis = p[0].toInt(), sign = p[1].toInt())
            } else {
                PadSource(key = s.drop(1).toInt())
            }
        }.getOrNull()
    }
}

/*
 * Finds connected physical gamepads, provides a default button map, and stores per-device remaps
 * as JSON files. Each device maps to one file name built from its vendor id, product id and
 * cleaned name, so save, load and clear all reach the same file for the same controller. save
 * writes each target's encoded source under the target's enum name. load turns those entries back
 * into a map, dropping unknown or malformed ones, and returns null when the file is absent or
 * unreadable.
 */
package com.calrelix.bonfire.controls

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import com.calrelix.bonfire.data.AppPaths
import java.io.File
import org.json.JSONObject

/**
 * Remapeamento por controle, persistido em JSON por chave de dispositivo.
 */
object PadMapper {

    private fun deviceKey(d: InputDevice): String {
        // Every non-alphanumeric character becomes an underscore and the result is cut to 40
        // characters, so "Pad X-1" becomes "Pad_X_1".
        val safe = d.name.replace(Regex("[^A-Za-z0-9]"), "_").take(40)
        // Ids are printed as four-digit lowercase hex; vendor 0x045e and product 0x028e give
        // "045e_028e_Pad_X_1". Two controllers with equal ids and names share one file.
        return "%04x_%04x_%s".format(d.vendorId, d.productId, safe)
    }

    private fun file(d: InputDevice): File = File(AppPaths.padsDir, deviceKey(d) + ".json")

    /** Dispositivos de jogo/controle físico atualmente conectados. */
    fun pads(): List<InputDevice> {
        return InputDevice.getDeviceIds().asList()
            .mapNotNull { InputDevice.getDevice(it) }
            .filter { isPad(it) }
    }

    fun isPad(d: InputDevice): Boolean {
        if (d.isVirtual) return false
        val s = d.sources
        // Masking and comparing with the whole constant requires every bit of that source class to
        // be present, not just one overlapping bit.
        val gamepad = (s and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
        val joystick = (s and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
        return gamepad || joystick
    }

    /** Mapa padrão: botões → códigos AKEYCODE_BUTTON_*; D-pad → teclas; gatilhos → eixos. */
    fun auto(d: InputDevice): MutableMap<PadTarget, PadSource> = mutableMapOf(
        PadTarget.A to PadSource(key = KeyEvent.KEYCODE_BUTTON_A),
        PadTarget.B to PadSource(key = KeyEvent.KEYCODE_BUTTON_B),
        PadTarget.X to PadSource(key = KeyEvent.KEYCODE_BUTTON_X),
        PadTarget.Y to PadSource(key = KeyEvent.KEYCODE_BUTTON_Y),
        PadTarget.LB to PadSource(key = KeyEvent.KEYCODE_BUTTON_L1),
        PadTarget.RB to PadSource(key = KeyEvent.KEYCODE_BUTTON_R1),
        PadTarget.LT to PadSource(axis = MotionEvent.AXIS_LTRIGGER, sign = +1),
        PadTarget.RT to PadSource(axis = MotionEvent.AXIS_RTRIGGER, sign = +1),
        PadTarget.BACK to PadSource(key = KeyEvent.KEYCODE_BUTTON_SELECT),
        PadTarget.START to PadSource(key = KeyEvent.KEYCODE_BUTTON_START),
        PadTarget.L3 to PadSource(key = KeyEvent.KEYCODE_BUTTON_THUMBL),
        PadTarget.R3 to PadSource(key = KeyEvent.KEYCODE_BUTTON_THUMBR),
        PadTarget.UP to PadSource(key = KeyEvent.KEYCODE_DPAD_UP),
        PadTarget.DOWN to PadSource(key = KeyEvent.KEYCODE_DPAD_DOWN),
        PadTarget.LEFT to PadSource(key = KeyEvent.KEYCODE_DPAD_LEFT),
        PadTarget.RIGHT to PadSource(key = KeyEvent.KEYCODE_DPAD_RIGHT),
    )

    fun save(d: InputDevice, map: Map<PadTarget, PadSource>) {
        val obj = JSONObject()
        // Keys are enum names, so renaming a PadTarget constant leaves its stored entry unread.
        for ((target, source) in map) obj.put(target.name, source.encode())
        file(d).also { it.parentFile?.mkdirs() }.writeText(obj.toString(2))
    }

    fun load(d: InputDevice): Map<PadTarget, PadSource>? {
        val f = file(d)
        if (!f.isFile) return null
        return try {
            val obj = JSONObject(f.readText())
            // A missing key yields an empty string, which decode rejects, so that target is left
            // out of the result instead of falling back to auto.
            PadTarget.entries.mapNotNull { t ->
                val enc = obj.optString(t.name, "")
                val src = PadSource.decode(enc)
                if (src != null) t to src else null
            }.toMap()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The delete result is ignored; after this, load returns null.
     */
    fun clear(d: InputDevice) { file(d).delete() }
}

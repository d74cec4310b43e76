/*
 * Turns the first two values of each sensor event into a smoothed tilt Offset, limited to -1..1
 * per axis, and writes it into a Compose state. Each reading is remapped to screen axes by display
 * rotation, compared with a slowly tracked baseline, scaled and clamped, then eased toward.
 * Baseline and current values live in shared Ref holders, so they persist across events.
 */
package com.calrelix.bonfire.ui.screens

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.Surface
import android.view.WindowManager

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import kotlin.jvm.internal.Ref

@Suppress("LongParameterList")
internal class ParallaxTiltListener(
    private val windowManager: WindowManager?,
    private val baseX: Ref.ObjectRef<Float>,
    private val baseY: Ref.ObjectRef<Float>,
    private val curX: Ref.FloatRef,
    private val curY: Ref.FloatRef,
    private val state: MutableState<Offset>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]

        @Suppress("DEPRECATION")
        val rotation =
            windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        // Remaps axes to follow the displayed orientation, for example at ROTATION_90 a reading
        // (1, 2) becomes (-2, 1).
        val (screenX, screenY) =
            when (rotation) {
                Surface.ROTATION_90 -> -y to x
                Surface.ROTATION_180 -> -x to -y
                Surface.ROTATION_270 -> y to -x
                else -> x to y
            }

        // The first event seeds the baseline with the reading itself, so the initial offset is
        // zero.
        if (baseX.element == null || baseY.element == null) {
            baseX.element = screenX
            baseY.element = screenY
        }

        // The baseline moves 0.8% of the gap per event, so a held tilt slowly becomes neutral:
        // base 0 and reading 4.2 give 0.0336.
        baseX.element = baseX.element!! + (screenX - baseX.element!!) * 0.008f
        baseY.element = baseY.element!! + (screenY - baseY.element!!) * 0.008f

        // A difference of 2.1 gives 0.5; anything beyond 4.2 caps at 1.
        val targetX = ((screenX - baseX.element!!) / 4.2f).coerceIn(-1f, 1f)
        val targetY = ((screenY - baseY.element!!) / 4.2f).coerceIn(-1f, 1f)

        // Moves 16% toward the target per event: from 0 toward 1 gives 0.16, then 0.2944.
        curX.element = curX.element + (targetX - curX.element) * 0.16f
        curY.element = curY.element + (targetY - curY.element) * 0.16f

        state.value = Offset(curX.element, curY.element)
    }

    override fun onAccuracyChanged(
        sensor: Sensor?,
        accuracy: Int
    ) {}
}

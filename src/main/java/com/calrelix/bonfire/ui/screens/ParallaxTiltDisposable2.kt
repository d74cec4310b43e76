/*
 * Cleanup result that unregisters the tilt listener from the SensorManager, so it stops receiving
 * sensor events.
 */
package com.calrelix.bonfire.ui.screens

import android.hardware.SensorManager

import androidx.compose.runtime.DisposableEffectResult

private class ParallaxTiltDisposable2(
    private val sensorManager: SensorManager,
    private val listener: ParallaxTiltListener
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager.unregisterListener(listener)
    }
}

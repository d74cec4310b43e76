/*
 * Cleanup result whose dispose does nothing.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.runtime.DisposableEffectResult

private class ParallaxTiltDisposable1 : DisposableEffectResult {
    override fun dispose() {}
}

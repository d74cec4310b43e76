/*
 * Removes the stored observer from the owner's lifecycle when disposed, so it receives no further
 * events from that lifecycle.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LauncherAppKtLauncherAppLambda25Lambda24InlinedOnDispose1(
    internal val lifecycleOwner: LifecycleOwner,
    internal val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

/*
 * Drives an androidx Lifecycle and SavedStateRegistry by hand so a Compose overlay has an owner to
 * attach to. Callers run onCreate once first, then any mix of onPause and onResume, and finally
 * onDestroy. The guard on the current state in onPause, onResume and onDestroy makes a repeated
 * call a no-op.
 */
package com.calrelix.bonfire.game;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Minimal, manually driven Lifecycle and SavedState owner for a Compose
 * overlay.
 *
 * onCreate moves the lifecycle straight to RESUMED, onPause/onResume toggle
 * between STARTED and RESUMED, and onDestroy moves it to DESTROYED.
 */
public final class OverlayOwner implements LifecycleOwner, SavedStateRegistryOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final SavedStateRegistryController savedStateController =
        SavedStateRegistryController.create(this);

    public OverlayOwner() {}

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateController.getSavedStateRegistry();
    }

    public void onCreate() {
        // Restore runs before ON_CREATE, while the lifecycle is still INITIALIZED; null means
        // there is no saved bundle to bring back.
        savedStateController.performRestore(null);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void onPause() {
        // Only a RESUMED owner pauses, dropping to STARTED, so a second onPause does nothing.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.RESUMED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    public void onResume() {
        // Resumes only from CREATED or STARTED. Before onCreate (INITIALIZED) or after onDestroy
        // (DESTROYED) the isAtLeast check fails, and an owner that is already resumed is left
        // alone.
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)
            && lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    public void onDestroy() {
        // The DESTROYED guard turns a second onDestroy into a no-op. ON_STOP is sent before
        // ON_DESTROY, so observers see the stop before the teardown.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }
}

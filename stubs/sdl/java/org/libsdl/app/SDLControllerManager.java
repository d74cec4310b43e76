/*
 * Stand-in for SDL's Java side (org.libsdl.app.SDLControllerManager). SDL and the native game are not
 * rebuilt here: instead of passing joystick input to native SDL, these methods keep each device's state
 * (registered devices, axis values, buttons down) in public static maps a run can read, and log it.
 */
package org.libsdl.app;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class SDLControllerManager {
    private static final String TAG = "SDLJoystick";

    /** Registered joysticks: device id to name. */
    public static final Map<Integer, String> devices = new LinkedHashMap<>();
    /** Axis values per device id (index = axis). */
    public static final Map<Integer, float[]> axes = new LinkedHashMap<>();
    /** Key codes held down per device id. */
    public static final Map<Integer, TreeSet<Integer>> buttonsDown = new LinkedHashMap<>();

    public static synchronized void nativeAddJoystick(int device_id, String name, String desc,
            int vendor_id, int product_id, int button_mask, int naxes, int axis_mask, int nhats,
            boolean can_rumble, boolean has_rgb_led, boolean has_accelerometer, boolean has_gyroscope) {
        devices.put(device_id, name);
        axes.put(device_id, new float[naxes]);
        buttonsDown.put(device_id, new TreeSet<>());
        Log.i(TAG, "add joystick " + device_id + " \"" + name + "\" (" + desc + ") "
                + Integer.toHexString(vendor_id) + ":" + Integer.toHexString(product_id) + ", " + naxes + " axes");
    }

    public static synchronized void nativeRemoveJoystick(int device_id) {
        devices.remove(device_id);
        axes.remove(device_id);
        buttonsDown.remove(device_id);
        Log.i(TAG, "remove joystick " + device_id);
    }

    public static synchronized void onNativeJoy(int device_id, int axis, float value) {
        float[] a = axes.get(device_id);
        if (a != null && axis >= 0 && axis < a.length) a[axis] = value;
        Log.i(TAG, "joy " + device_id + " axis " + axis + " = " + value + " " + Arrays.toString(a));
    }

    public static synchronized void onNativePadDown(int device_id, int keycode, int scancode) {
        buttonsDown.computeIfAbsent(device_id, k -> new TreeSet<>()).add(keycode);
        Log.i(TAG, "pad " + device_id + " down " + keycode + " held " + buttonsDown.get(device_id));
    }

    public static synchronized void onNativePadUp(int device_id, int keycode, int scancode) {
        TreeSet<Integer> held = buttonsDown.get(device_id);
        if (held != null) held.remove(keycode);
        Log.i(TAG, "pad " + device_id + " up " + keycode + " held " + held);
    }
}

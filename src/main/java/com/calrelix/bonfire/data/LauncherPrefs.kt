/*
 * Stores the launcher's settings in one SharedPreferences file, with one property per setting that
 * reads on get and writes with apply() on set. Enum settings are stored as their key string; a
 * missing or unknown string reads back as a fixed default. Float settings are clamped to their
 * range both when written and when read. The object keeps no cached values, so every access goes
 * through the prefs getter and sees what is stored at that moment.
 */
package com.calrelix.bonfire.data

import android.content.Context
import android.content.SharedPreferences

/** Preferências do launcher guardadas em SharedPreferences. */
class LauncherPrefs(context: Context) {
    /**
     * Holds the application context rather than the one passed in, so this object never keeps a
     * reference to an Activity.
     */
    private val appContext = context.applicationContext
    /**
     * Looked up again on every read and write instead of being kept in a field.
     */
    private val prefs: SharedPreferences
        get() = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)

    var themeMode: ThemeMode
        get() {
            // A null result (key never written) matches no enum key, so the getter returns the
            // BONFIRE default.
            val key = prefs.getString(KEY_THEME, null)
            // Each ThemeMode key is compared in turn; a stored string that no current value has,
            // such as one from a removed mode, also falls back to BONFIRE.
            return ThemeMode.values().firstOrNull { it.key == key } ?: ThemeMode.BONFIRE
        }
        set(v) {
            prefs.edit().putString(KEY_THEME, v.key).apply()
        }

    /**
     * The stored key is the prefix plus the slot, so slot "x" uses "custom_sound_x"; a blank
     * stored value comes back as null, so callers only have to check for null.
     */
    fun customSoundName(slotKey: String): String? =
        prefs.getString("$KEY_CUSTOM_SOUND_PREFIX$slotKey", null).takeIf { !it.isNullOrBlank() }

    fun setCustomSoundName(slotKey: String, displayName: String?) {
        prefs.edit().apply {
            // Null or blank names delete the key rather than storing an empty string, which keeps
            // the getter returning null for cleared slots.
            if (displayName.isNullOrBlank()) {
                remove("$KEY_CUSTOM_SOUND_PREFIX$slotKey")
            } else {
                putString("$KEY_CUSTOM_SOUND_PREFIX$slotKey", displayName)
            }
        }.apply()
    }

    var launcherMusicEnabled: Boolean
        get() = prefs.getBoolean(KEY_LAUNCHER_MUSIC_ENABLED, true)
        set(v) { prefs.edit().putBoolean(KEY_LAUNCHER_MUSIC_ENABLED, v).apply() }

    var launcherSfxEnabled: Boolean
        get() = prefs.getBoolean(KEY_LAUNCHER_SFX_ENABLED, true)
        set(v) { prefs.edit().putBoolean(KEY_LAUNCHER_SFX_ENABLED, v).apply() }

    /**
     * Defaults to 0.26 when unset; the read is clamped as well, so any stored value outside 0..1,
     * such as 1.4, reads as 1.0.
     */
    var launcherMusicVolume: Float
        get() = prefs.getFloat(KEY_LAUNCHER_MUSIC_VOLUME, 0.26f).coerceIn(0f, 1f)
        set(v) { prefs.edit().putFloat(KEY_LAUNCHER_MUSIC_VOLUME, v.coerceIn(0f, 1f)).apply() }

    /**
     * Defaults to 0.7 and is clamped to 0..1 on both read and write, the same as the music volume.
     */
    var launcherSfxVolume: Float
        get() = prefs.getFloat(KEY_LAUNCHER_SFX_VOLUME, 0.7f).coerceIn(0f, 1f)
        set(v) { prefs.edit().putFloat(KEY_LAUNCHER_SFX_VOLUME, v.coerceIn(0f, 1f)).apply() }

    var selectedGame: SoulsGame
        get() = SoulsGame.byId(prefs.getString(KEY_SELECTED_GAME, null))
        set(v) {
            // Stored by the game's id rather than its enum name, so byId must be able to map that
            // id back.
            prefs.edit().putString(KEY_SELECTED_GAME, v.id).apply()
        }

    var darkMode: DarkMode
        get() {
            val key = prefs.getString(KEY_DARK, null)
            return DarkMode.values().firstOrNull { it.key == key } ?: DarkMode.DARK
        }
        set(v) {
            prefs.edit().putString(KEY_DARK, v.key).apply()
        }

    var pauseOnMenus: Boolean
        get() = prefs.getBoolean(KEY_PAUSE_MENUS, true)
        set(v) {
            prefs.edit().putBoolean(KEY_PAUSE_MENUS, v).apply()
        }

    var gameOrientation: GameOrientation
        get() {
            val key = prefs.getString(KEY_ORIENTATION, null)
            return GameOrientation.values().firstOrNull { it.key == key } ?: GameOrientation.LANDSCAPE
        }
        set(v) {
            prefs.edit().putString(KEY_ORIENTATION, v.key).apply()
        }

    var hideOverlayButtons: Boolean
        get() = prefs.getBoolean(KEY_HIDE_OVERLAY_BUTTONS, false)
        set(v) {
            prefs.edit().putBoolean(KEY_HIDE_OVERLAY_BUTTONS, v).apply()
        }

    var touchMode: TouchMode
        get() {
            val key = prefs.getString(KEY_TOUCH_MODE, null)
            return TouchMode.values().firstOrNull { it.key == key } ?: TouchMode.AUTO
        }
        set(v) {
            prefs.edit().putString(KEY_TOUCH_MODE, v.key).apply()
        }

    var directional: Directional
        get() {
            val key = prefs.getString(KEY_DIRECTIONAL, null)
            return Directional.values().firstOrNull { it.key == key } ?: Directional.STICK
        }
        set(v) {
            prefs.edit().putString(KEY_DIRECTIONAL, v.key).apply()
        }

    var controlStyle: ControlStyle
        get() {
            val key = prefs.getString(KEY_CONTROL_STYLE, null)
            return ControlStyle.values().firstOrNull { it.key == key } ?: ControlStyle.SOULS
        }
        set(v) {
            prefs.edit().putString(KEY_CONTROL_STYLE, v.key).apply()
        }

    var buttonBadge: ButtonBadge
        get() {
            val key = prefs.getString(KEY_BADGE, null)
            return ButtonBadge.values().firstOrNull { it.key == key } ?: ButtonBadge.XBOX
        }
        set(v) {
            prefs.edit().putString(KEY_BADGE, v.key).apply()
        }

    /**
     * The setter clamps to 0.1..1.0, so saving 0.05 stores 0.1; the getter clamps again for values
     * that were written by some other path.
     */
    var touchOpacity: Float
        get() = prefs.getFloat(KEY_TOUCH_OPACITY, 0.75f).coerceIn(0.1f, 1.0f)
        set(v) {
            prefs.edit().putFloat(KEY_TOUCH_OPACITY, v.coerceIn(0.1f, 1.0f)).apply()
        }

    /**
     * The range is 0.5..1.6, with 1.0 when unset; for example, setting 2.0 stores 1.6.
     */
    var touchScale: Float
        get() = prefs.getFloat(KEY_TOUCH_SCALE, 1.0f).coerceIn(0.5f, 1.6f)
        set(v) {
            prefs.edit().putFloat(KEY_TOUCH_SCALE, v.coerceIn(0.5f, 1.6f)).apply()
        }

    var touchHaptics: Boolean
        get() = prefs.getBoolean(KEY_TOUCH_HAPTICS, true)
        set(v) {
            prefs.edit().putBoolean(KEY_TOUCH_HAPTICS, v).apply()
        }

    var touchAutoSwitch: Boolean
        get() = prefs.getBoolean(KEY_TOUCH_AUTO_SWITCH, true)
        set(v) {
            prefs.edit().putBoolean(KEY_TOUCH_AUTO_SWITCH, v).apply()
        }

    // delta ou absoluto da câmera no modo toque
    var touchCameraDelta: Boolean
        get() = prefs.getBoolean(KEY_TOUCH_CAMERA_DELTA, true)
        set(v) {
            prefs.edit().putBoolean(KEY_TOUCH_CAMERA_DELTA, v).apply()
        }

    /**
     * Clamped to 0.3..2.5 with a default of 1.0; setting 0.1 stores 0.3.
     */
    var touchCameraSensitivity: Float
        get() = prefs.getFloat(KEY_TOUCH_CAMERA_SENS, 1.0f).coerceIn(0.3f, 2.5f)
        set(v) {
            prefs.edit().putFloat(KEY_TOUCH_CAMERA_SENS, v.coerceIn(0.3f, 2.5f)).apply()
        }

    /**
     * These strings are the on-disk keys, so renaming one orphans the saved value and the matching
     * getter then returns its default.
     */
    companion object {
        const val PREFS_NAME = "darksouls_launcher"
        const val KEY_SELECTED_GAME = "selected_game"
        const val KEY_THEME = "theme"
        const val KEY_DARK = "dark_mode"
        const val KEY_PAUSE_MENUS = "pause_on_menus"
        const val KEY_ORIENTATION = "game_orientation"
        const val KEY_HIDE_OVERLAY_BUTTONS = "hide_overlay_buttons"
        const val KEY_TOUCH_MODE = "touch_mode"
        const val KEY_DIRECTIONAL = "touch_directional"
        const val KEY_CONTROL_STYLE = "control_style"
        const val KEY_BADGE = "touch_badge"
        const val KEY_TOUCH_OPACITY = "touch_opacity"
        const val KEY_TOUCH_SCALE = "touch_scale"
        const val KEY_TOUCH_HAPTICS = "touch_haptics"
        const val KEY_TOUCH_AUTO_SWITCH = "touch_auto_switch"
        const val KEY_TOUCH_CAMERA_DELTA = "touch_camera_delta"
        const val KEY_TOUCH_CAMERA_SENS = "touch_camera_sensitivity"
        /**
         * Not a full key: it is always combined with a slot key in customSoundName and
         * setCustomSoundName.
         */
        const val KEY_CUSTOM_SOUND_PREFIX = "custom_sound_"
        const val KEY_LAUNCHER_MUSIC_ENABLED = "launcher_music_enabled"
        const val KEY_LAUNCHER_SFX_ENABLED = "launcher_sfx_enabled"
        const val KEY_LAUNCHER_MUSIC_VOLUME = "launcher_music_volume"
        const val KEY_LAUNCHER_SFX_VOLUME = "launcher_sfx_volume"
    }
}

/*
 * Holds one game's launcher settings, turns them into a flat key map for the game's TOML user
 * file, and reads them back. load reads the file through TomlLite with small typed helpers that
 * fall back to defaults and to older keys, and save merges the output of toToml into the same
 * file. withPreset applies a graphics preset and matchingPreset recognises one from the current
 * fields. toToml also asks DriverRepository and TurnipSupport about the GPU, so several written
 * keys depend on the device as well as on the settings. For that reason the user's own toggles are
 * also stored under separate launcher_ keys. When no file exists, recommendedPreset picks a
 * starting preset from the detected GPU.
 */
package com.calrelix.bonfire.data

import androidx.appcompat.app.AppCompatDelegate
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.TurnipSupport
import java.util.Locale

/**
 * Immutable settings value; every change goes through copy, so presets and the FPS level produce
 * new instances rather than mutating shared state.
 */
data class GameConfig(
    val resolution: InternalResolution = InternalResolution.P720,
    val presentEffect: String = "cas",
    val fsrQuality: String = "auto",
    val fsrSharpness: Double = 0.2,
    val casSharpness: Double = 0.2,
    val fxaa: String = "none",
    val anisotropic: Int = -1,
    val frameRate: Int = 30,
    val frameGen: FrameGenMode = FrameGenMode.OFF,
    val showFps: Boolean = false,
    val fpsDetail: String = "full",
    val aspect: String = "original",
    val volume: Int = 100,
    val vibration: Boolean = true,
    val deadzone: Double = 0.05,
    val gameLanguage: GameLanguage = GameLanguage.AUTO,
    val ptbrPackEnabled: Boolean = false,
    val verboseLog: Boolean = false,
    val perfLogging: Boolean = false,
    val safeGpu: Boolean = false,
    val directResolve: Int = 1,
    val directResolveFast: Boolean = true,
    val rtDirect: Boolean = true,
    val specShaders: Boolean = true,
    val clearTo1x: Boolean = true,
    val intoTexture: Boolean = false,
    val postLite: Boolean = false,
) {
    /**
     * Maps the overlay to three levels: 0 when the overlay is hidden, 1 for "simple" detail, and 2
     * for any other detail string while shown, so showFps true with fpsDetail "full" gives 2.
     */
    val fpsLevel: Int
        get() = if (!showFps) 0 else if (fpsDetail == "simple") 1 else 2

    /**
     * Inverse of fpsLevel: level 1 gives "simple", and every other value gives "full". Any level
     * of 0 or below hides the overlay, and any level of 3 or more behaves like 2.
     */
    fun withFpsLevel(level: Int): GameConfig = copy(
        showFps = level > 0,
        fpsDetail = if (level == 1) "simple" else "full",
    )

    /**
     * Applies each preset to a copy of this config and compares only resolution, frame rate, frame
     * generation, present effect, FXAA and anisotropic. Sharpness is not compared, so a preset
     * config with edited sharpness still matches. The first match in enum order wins, and null
     * means custom settings.
     */
    fun matchingPreset(): GraphicsPreset? = GraphicsPreset.entries.firstOrNull { preset ->
        val c = withPreset(preset)
        resolution == c.resolution && frameRate == c.frameRate && frameGen == c.frameGen &&
            presentEffect == c.presentEffect && fxaa == c.fxaa && anisotropic == c.anisotropic
    }

    /**
     * Only the listed fields change and all others carry over. CAS presets set casSharpness and
     * FSR presets set fsrSharpness, each leaving the other sharpness value as it was.
     */
    fun withPreset(preset: GraphicsPreset): GameConfig = when (preset) {
        // All five presets fix frameRate at 30 and frame generation off. They differ only in
        // resolution, present effect, sharpness, FXAA and anisotropic value.
        GraphicsPreset.MINIMUM -> copy(
            resolution = InternalResolution.P360,
            presentEffect = "bilinear", casSharpness = 0.25,
            fxaa = "none", anisotropic = 0,
            frameRate = 30, frameGen = FrameGenMode.OFF,
        )
        GraphicsPreset.LIGHT -> copy(
            resolution = InternalResolution.P540,
            presentEffect = "cas", casSharpness = 0.25,
            fxaa = "none", anisotropic = -1,
            frameRate = 30, frameGen = FrameGenMode.OFF,
        )
        GraphicsPreset.BALANCED -> copy(
            resolution = InternalResolution.P720,
            presentEffect = "cas", casSharpness = 0.2,
            fxaa = "none", anisotropic = 2,
            frameRate = 30, frameGen = FrameGenMode.OFF,
        )
        GraphicsPreset.HIGH -> copy(
            resolution = InternalResolution.P720,
            presentEffect = "fsr", fsrSharpness = 0.2,
            fxaa = "none", anisotropic = 3,
            frameRate = 30, frameGen = FrameGenMode.OFF,
        )
        GraphicsPreset.ULTRA -> copy(
            resolution = InternalResolution.P1440,
            presentEffect = "fsr", fsrSharpness = 0.15,
            fxaa = "fxaa", anisotropic = 4,
            frameRate = 30, frameGen = FrameGenMode.OFF,
        )
    }

    /**
     * Takes the first application locale set through AppCompatDelegate, else the device default.
     * Only "pt" and "es" are kept and everything else becomes "en", so a French device gets "en".
     */
    private fun overlayLanguage(): String {
        val code = AppCompatDelegate.getApplicationLocales()[0]?.language
            ?: Locale.getDefault().language
        return if (code == "pt" || code == "es") code else "en"
    }

    /**
     * An explicit language passes its xboxId through unchanged. AUTO follows the overlay language,
     * so a Portuguese locale yields 9, Spanish 5, and any other 1.
     */
    private fun resolvedXboxLanguageId(): Int {
        if (gameLanguage != GameLanguage.AUTO) return gameLanguage.xboxId
        return when (overlayLanguage()) {
            "pt" -> 9
            "es" -> 5
            else -> 1
        }
    }

    /**
     * gpuSafe is true when safe mode is off. Every key set to gpuSafe is therefore enabled only
     * outside safe mode, and safe mode switches them all off.
     */
    fun toToml(game: SoulsGame): Map<String, Any> {
        val gpuSafe = !safeGpu
        val adreno = DriverRepository.isAdreno()
        val mali = DriverRepository.isMali(true)
        // Non-positive detection results become 0, so an undetected model never falls inside the
        // 1..639 range below.
        val adrenoModel = TurnipSupport.detect().adreno.let { if (it > 0) it else 0 }
        // The Turnip path covers Adreno models 1 to 639 and any Mali GPU. For example, Adreno 630
        // counts, while Adreno 650 does not.
        val usesTurnip = (adreno && adrenoModel in 1..639) || mali
        // User values are clamped here rather than on load: scale to 1..3, FSR sharpness to 0..2,
        // CAS to 0..1, anisotropic to -1..5, volume to 0..100 and deadzone to 0..0.5. DS1 always
        // writes a 30 fps limit. Vsync is off only on the Turnip path with frame generation off,
        // which is also the only case that allows mailbox. Several keys combine a toggle with
        // !safeGpu, so safe mode forces them off while the launcher_ entries keep the toggle
        // itself.
        return mapOf(
            "gpu_plugin" to "xenos",
            "game_data_root" to AppPaths.gameDir(game).absolutePath,
            "user_data_root" to AppPaths.userDataDir(game).absolutePath,
            "gpu_allow_invalid_fetch_constants" to true,
            "log_file" to AppPaths.lastRunLog(game).absolutePath,
            "draw_resolution_scale_x" to resolution.scale.coerceIn(1, 3),
            "draw_resolution_scale_y" to resolution.scale.coerceIn(1, 3),
            "draw_resolution_percent" to resolution.percent,
            "present_effect" to presentEffect,
            "present_fsr_quality_mode" to fsrQuality,
            "present_fsr_sharpness_reduction" to fsrSharpness.coerceIn(0.0, 2.0),
            "present_cas_additional_sharpness" to casSharpness.coerceIn(0.0, 1.0),
            "swap_post_effect" to fxaa,
            "anisotropic_override" to anisotropic.coerceIn(-1, 5),
            "souls_fps_limit" to if (game == SoulsGame.DS1) 30 else frameRate.coerceIn(0, 60),
            "souls_zerofg_mode" to frameGen.value,
            "dbz3_frame_interpolation" to (frameGen != FrameGenMode.OFF),
            "dbz3_frameskip" to 0,
            "debug_overlay" to showFps,
            "debug_overlay_detail" to fpsDetail,
            "debug_overlay_language" to overlayLanguage(),
            "user_language" to resolvedXboxLanguageId(),
            "souls_game_language" to gameLanguage.xboxId,
            "souls_ptbr_pack" to ptbrPackEnabled,
            "present_letterbox" to (aspect != "stretch"),
            "souls_aspect" to aspect,
            "souls_volume" to volume.coerceIn(0, 100),
            "vibration" to vibration,
            "left_stick_deadzone_percentage" to deadzone.coerceIn(0.0, 0.5),
            "right_stick_deadzone_percentage" to deadzone.coerceIn(0.0, 0.5),
            "log_level" to if (verboseLog) "debug" else "info",
            "dbz3_perf_logging" to perfLogging,
            "souls_safe_gpu" to safeGpu,
            "souls_tight_render_area" to gpuSafe,
            "souls_unify_predicated_tiles" to gpuSafe,
            "souls_fast_memexport_copy" to gpuSafe,
            "souls_direct_resolve_8888_only" to false,
            "swordman_skip_movies" to "",
            "readback_memexport" to false,
            "adrenotools_turbo" to adreno,
            "adrenotools_turbo_reassert_seconds" to 5,
            "dbz3_direct_resolve_texture" to if (safeGpu) 0 else directResolve.coerceIn(0, 1),
            "dbz3_direct_resolve_skip_memory" to (!safeGpu && directResolveFast),
            "swordman_skip_memory_turnip" to false,
            "dbz3_rt_direct" to (!safeGpu && rtDirect),
            "dbz3_rt_direct_drop_transfers" to (!safeGpu && rtDirect),
            "dbz3_rt_keep_dc" to true,
            "dbz3_rt_dc_base0_to_pitch13" to false,
            "dbz3_rt_dc_base0_to_pitch16" to (game == SoulsGame.DS2),
            "dbz3_rt_dc_other" to true,
            "dbz3_rt_keep_cc" to false,
            "dbz3_rt_keep_cd" to false,
            "dbz3_rt_keep_dd" to false,
            "dbz3_rt_elide_restores" to false,
            "dbz3_skip_depth_restore" to false,
            "skip_overwritten_transfers" to gpuSafe,
            "skip_overwritten_transfers_cutout" to gpuSafe,
            "dbz3_hoist_uploads" to gpuSafe,
            "dbz3_resolve_early_transition" to gpuSafe,
            "dbz3_direct_resolve_draw" to gpuSafe,
            "swordman_rtt_storage" to true,
            "dbz3_ignore_fetch_lod_bias" to false,
            "dbz3_spec_texture_signs" to (!safeGpu && specShaders),
            "dbz3_tex_implicit_lod" to (!safeGpu && specShaders),
            "swordman_ps_fp16" to (!safeGpu && mali),
            "spirv_ps_relaxed_math" to if (!safeGpu && specShaders) 9 else 0,
            "spirv_vs_relaxed_math" to if (!safeGpu && specShaders) 9 else 0,
            "render_target_7e3_as_r11g11b10" to (!safeGpu && usesTurnip),
            "vulkan_texture_load_to_image" to false,
            "vulkan_bounded_fence_collection" to true,
            "vulkan_submit_on_primary_buffer_end" to false,
            "vulkan_async_skip_incomplete_frames" to false,
            "souls_async_no_placeholder" to true,
            "wait_reg_mem_backoff" to true,
            "vsync" to (!usesTurnip || frameGen != FrameGenMode.OFF),
            "vulkan_allow_present_mode_mailbox" to (usesTurnip && frameGen == FrameGenMode.OFF),
            "vulkan_allow_present_mode_immediate" to false,
            "vulkan_depth_4x_as_1x" to gpuSafe,
            "vulkan_samples_as_pixels_simple_ps" to gpuSafe,
            "msaa_4x_as_2x" to gpuSafe,
            "native_2x_msaa" to true,
            "souls_host_2x_as_1x" to (!safeGpu && usesTurnip),
            "dbz3_clear_to_1x" to (!safeGpu && clearTo1x),
            "dbz3_render_into_texture" to (!safeGpu && (intoTexture || usesTurnip)),
            "dbz3_resolve_dedupe" to (!safeGpu && (postLite || usesTurnip)),
            "dbz3_skip_null_draws" to gpuSafe,
            "dbz3_discard_full_overwrite" to gpuSafe,
            "dbz3_bl_native_present" to false,
            "dbz3_bl_native_linear_depth" to false,
            "dbz3_bl_native_post_lite" to false,
            "dbz3_bl_native_contour" to false,
            "dbz3_bl_native_downsample" to false,
            "dbz3_bl_native_blur" to false,
            "dbz3_bl_native_glow_composite" to false,
            "occlusion_query_enable" to false,
            // The user's own choices, apart from the keys above that safe mode and the Turnip path
            // override, so that load reads them back unchanged.
            "launcher_direct_resolve" to directResolve,
            "launcher_direct_resolve_fast" to directResolveFast,
            "launcher_rt_direct" to rtDirect,
            "launcher_spec_shaders" to specShaders,
            "launcher_clear_to_1x" to clearTo1x,
            "launcher_into_texture" to intoTexture,
            "launcher_post_lite" to postLite,
        )
    }

    companion object {
        /**
         * The Adreno tier comes from TurnipSupport when positive. Otherwise it comes from the
         * first three digits after "Adreno" in the GPU name, and otherwise it is 0.
         */
        fun recommendedPreset(): GraphicsPreset {
            // The lazy match picks the first three-digit run after "Adreno", so "Adreno 740"
            // yields 740.
            val tier = TurnipSupport.detect().adreno.takeIf { it > 0 }
                ?: Regex("""Adreno.*?(\d{3})""", RegexOption.IGNORE_CASE)
                    .find(DriverRepository.gpuName(false))
                    ?.groupValues?.get(1)?.toIntOrNull()
                ?: 0
            // The Mali name is read only on non-Adreno devices. On Adreno it stays empty, so maliG
            // is 0 and isImmortalis depends on nothing else.
            val maliModel = if (!DriverRepository.isAdreno()) DriverRepository.gpuName(true)
                else ""
            val maliG = Regex("Mali-G(\\d+)", RegexOption.IGNORE_CASE)
                .find(maliModel)?.groupValues?.get(1)?.toIntOrNull() ?: 0
            // True for any name containing "Immortalis" or any Mali-G number of 610 or more.
            // "Mali-G710" gives 710 and qualifies, while "Mali-G78" gives 78 and does not.
            val isImmortalis =
                maliModel.contains("Immortalis", ignoreCase = true) || maliG >= 610

            // Adreno tiers are checked first and the 800 and 750 branches give the same result. A
            // tier of 740 lands on HIGH and 650 on BALANCED. A tier below 619, including 0, falls
            // through to the Xclipse and Mali checks and then to MINIMUM.
            return when {
                tier >= 800 -> GraphicsPreset.ULTRA
                tier >= 750 -> GraphicsPreset.ULTRA
                tier >= 730 -> GraphicsPreset.HIGH
                tier >= 640 -> GraphicsPreset.BALANCED
                tier >= 619 -> GraphicsPreset.LIGHT
                DriverRepository.isXclipse(true) -> GraphicsPreset.BALANCED
                isImmortalis -> GraphicsPreset.LIGHT
                else -> GraphicsPreset.MINIMUM
            }
        }

        /**
         * With no user file, the defaults are returned with the recommended preset applied, so a
         * first launch starts from the GPU-based choice.
         */
        fun load(game: SoulsGame): GameConfig {
            val file = AppPaths.userToml(game)
            if (!file.isFile) return GameConfig().withPreset(recommendedPreset())
            val values = TomlLite.read(file)
            // Only the exact strings "true" and "false" count; any other stored text falls back to
            // the default. The str helper treats blank values as missing.
            fun bool(key: String, default: Boolean) = when (values[key]) {
                "true" -> true
                "false" -> false
                else -> default
            }
            fun dbl(key: String, default: Double) =
                values[key]?.toDoubleOrNull() ?: default
            fun int(key: String, default: Int) =
                values[key]?.toIntOrNull() ?: default
            fun str(key: String, default: String) =
                values[key]?.takeIf { it.isNotBlank() } ?: default

            // Scale and percent are both read back and combined by InternalResolution.from. Only
            // the x scale is used, since toToml writes the same value for x and y.
            val scale = int("draw_resolution_scale_x", 1)
            val pct = int("draw_resolution_percent", 100)
            // souls_fps_limit is preferred, then frame_rate, then 30. The value is not clamped
            // here; toToml clamps it to 0..60 on the next save.
            val fpsLimit = values["souls_fps_limit"]?.toIntOrNull()
                ?: values["frame_rate"]?.toIntOrNull() ?: 30
            // A stored mode string goes through FrameGenMode.from. Without one, the older boolean
            // maps true to REALLY_ZERO and false to OFF.
            val fgMode = values["souls_zerofg_mode"]?.let { FrameGenMode.from(it) }
                ?: if (bool("dbz3_frame_interpolation", false)) FrameGenMode.REALLY_ZERO
                else FrameGenMode.OFF

            // Aspect is normalised so that anything except "stretch" becomes "original". Deadzone
            // comes from the left stick key alone because both sticks are written with the same
            // value. The launcher_ keys take priority over the game keys, because the game keys
            // may have been forced by safe mode or the Turnip path.
            return GameConfig(
                resolution = InternalResolution.from(scale, pct),
                presentEffect = str("present_effect", "cas"),
                fsrQuality = str("present_fsr_quality_mode", "auto"),
                fsrSharpness = dbl("present_fsr_sharpness_reduction", 0.2),
                casSharpness = dbl("present_cas_additional_sharpness", 0.2),
                fxaa = str("swap_post_effect", "none"),
                anisotropic = int("anisotropic_override", -1),
                frameRate = if (game == SoulsGame.DS1) 30 else fpsLimit,
                frameGen = fgMode,
                showFps = bool("debug_overlay", false),
                fpsDetail = str("debug_overlay_detail", "full"),
                aspect = if (str("souls_aspect", "original") == "stretch") "stretch"
                    else "original",
                volume = int("souls_volume", 100).coerceIn(0, 100),
                vibration = bool("vibration", true),
                deadzone = dbl("left_stick_deadzone_percentage", 0.05).coerceIn(0.0, 0.5),
                gameLanguage = GameLanguage.fromXboxId(values["souls_game_language"]?.toIntOrNull()),
                ptbrPackEnabled = bool("souls_ptbr_pack", false),
                verboseLog = str("log_level", "info") == "debug",
                perfLogging = bool("dbz3_perf_logging", false),
                safeGpu = bool("souls_safe_gpu", false),
                // A file written before the launcher_ keys existed falls back to the game's keys.
                directResolve = int("launcher_direct_resolve", int("dbz3_direct_resolve_texture", 1)),
                directResolveFast = bool("launcher_direct_resolve_fast", bool("dbz3_direct_resolve_skip_memory", true)),
                rtDirect = bool("launcher_rt_direct", bool("dbz3_rt_direct", true)),
                specShaders = bool("launcher_spec_shaders", bool("dbz3_spec_texture_signs", true)),
                clearTo1x = bool("launcher_clear_to_1x", bool("dbz3_clear_to_1x", true)),
                intoTexture = bool("launcher_into_texture", bool("dbz3_render_into_texture", false)),
                postLite = bool("launcher_post_lite", bool("dbz3_resolve_dedupe", false)),
            )
        }

        /**
         * The written map is rebuilt with fresh GPU detection, so saving the same config on
         * another device can produce different game keys.
         */
        fun save(game: SoulsGame, config: GameConfig) {
            TomlLite.mergeWrite(AppPaths.userToml(game), config.toToml(game))
        }
    }

}

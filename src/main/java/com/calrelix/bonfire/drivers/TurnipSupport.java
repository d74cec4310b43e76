/*
 * Identifies the device GPU and chooses per-GPU driver environment settings. detect first matches
 * Build.SOC_MODEL by prefix against TABLE, then looks for a BOARDS codename in a lowercased
 * board/hardware/device string and resolves it to a TABLE row, and otherwise builds an entry with
 * unknown model and generation. The returned Gpu is then handed to applyAutoEnv, which mutates a
 * caller-supplied environment map. Both steps consult DriverRepository.INSTANCE.isAdreno(), and
 * hasKgsl is an independent file probe.
 */
package com.calrelix.bonfire.drivers;

import android.os.Build;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * GPU/Turnip support detection + per-device driver env overrides.
 */
public final class TurnipSupport {

    /**
     * Support tier stored on each Gpu; the no-match fallback in detect yields EXPERIMENTAL or
     * UNSUPPORTED depending on isAdreno.
     */
    public enum Level { STABLE, EXPERIMENTAL, UNSUPPORTED }

    /**
     * Immutable result of detect, built from one TABLE row or from the fallback; constructor
     * arguments follow TABLE's column order.
     */
    public static final class Gpu {
        public final String soc;
        /**
         * Numeric GPU model; 0 only in the no-match fallback, which toString prints as ?.
         */
        public final int adreno;
        public final String gen;
        public final Level level;
        /**
         * Display text naming suitable driver builds, or - for the unsupported rows and the
         * non-matching fallback.
         */
        public final String builds;
        /**
         * Flag text that applyAutoEnv adds to TU_DEBUG; when empty, TU_DEBUG is left untouched.
         */
        public final String tuDebug;

        public Gpu(String soc, int adreno, String gen, Level level, String builds, String tuDebug) {
            this.soc = soc; this.adreno = adreno; this.gen = gen;
            this.level = level; this.builds = builds; this.tuDebug = tuDebug;
        }

        /**
         * Prints ? for empty or zero fields, e.g. the fallback on a device with no SoC name and a
         * false isAdreno gives "SoC ? Adreno ? (?) Turnip UNSUPPORTED" with no TU_DEBUG part.
         */
        @Override
        public String toString() {
            return "SoC " + (soc.isEmpty() ? "?" : soc)
                    + " Adreno " + (adreno == 0 ? "?" : adreno)
                    + " (" + (gen.isEmpty() ? "?" : gen) + ")"
                    + " Turnip " + level
                    + (tuDebug.isEmpty() ? "" : " TU_DEBUG=" + tuDebug);
        }
    }

    /**
     * Build-description strings shared by many TABLE rows.
     */
    private static final String MAINLINE = "Mesa (Alder, Birch, Cedar)";
    private static final String GEN8 = "Gen8 (Birch Gen8, Dune)";
    private static final String A7_PATCH = "A710/A720 (Alder Gmem, ARMSX2)";

    /**
     * Each row is {SoC prefix, model number, generation, Level, builds, tuDebug} and detect casts
     * the cells back to those types, so a row with another order or type throws
     * ClassCastException. The first row whose prefix starts the SoC string wins, so a prefix that
     * begins another row's prefix must come after it.
     */
    private static final Object[][] TABLE = new Object[][] {
            {"SM8850", 840, "a8xx", Level.EXPERIMENTAL, GEN8, ""},
            {"SM8845", 829, "a8xx", Level.EXPERIMENTAL, GEN8, ""},
            {"SM8750", 830, "a8xx", Level.EXPERIMENTAL, GEN8, "sysmem"},
            {"CQ8725", 830, "a8xx", Level.EXPERIMENTAL, GEN8, "sysmem"},
            {"SM8735", 825, "a8xx", Level.EXPERIMENTAL, GEN8, ""},
            {"SM7635", 810, "a8xx", Level.EXPERIMENTAL, GEN8, ""},
            {"SM6650", 810, "a8xx", Level.EXPERIMENTAL, GEN8, ""},
            {"SM8650", 750, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM8635", 735, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM8550", 740, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM8475", 730, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM8450", 730, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM7475", 725, "a7xx", Level.STABLE, MAINLINE, ""},
            {"SM7675", 732, "a7xx", Level.UNSUPPORTED, "-", ""},
            {"SM7750", 722, "a7xx", Level.EXPERIMENTAL, A7_PATCH, "sysmem"},
            {"SM7550", 720, "a7xx", Level.EXPERIMENTAL, A7_PATCH, "sysmem"},
            {"SM7435", 710, "a7xx", Level.EXPERIMENTAL, A7_PATCH, "sysmem"},
            {"SM6475", 710, "a7xx", Level.EXPERIMENTAL, A7_PATCH, "sysmem"},
            {"SM6450", 710, "a7xx", Level.EXPERIMENTAL, A7_PATCH, "sysmem"},
            {"SM7450", 644, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM8350", 660, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7325", 642, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7350", 642, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM8250", 650, "a6xx", Level.STABLE, "Cedar T19, Alder v24.3.0 R9", "push_consts_per_stage"},
            {"SM8150", 640, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7250", 620, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7225", 619, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7150", 618, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM7125", 618, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM6375", 619, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM6350", 619, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM4450", 613, "a6xx", Level.EXPERIMENTAL, "Dune v30+", "push_consts_per_stage"},
            {"SM4375", 619, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM4350", 619, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SM6150", 612, "a6xx", Level.EXPERIMENTAL, MAINLINE, "push_consts_per_stage"},
            {"SM6225", 610, "a6xx", Level.STABLE, "Cedar T19", "push_consts_per_stage"},
            {"SM6125", 610, "a6xx", Level.STABLE, "Cedar T19", "push_consts_per_stage"},
            {"SM6115", 610, "a6xx", Level.STABLE, "Cedar T19", "push_consts_per_stage"},
            {"SM4250", 610, "a6xx", Level.STABLE, "Cedar T19", "push_consts_per_stage"},
            {"SDM845", 630, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SDM850", 630, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SDM710", 616, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SDM712", 616, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
            {"SDM670", 615, "a6xx", Level.STABLE, MAINLINE, "push_consts_per_stage"},
    };

    /**
     * Maps a lowercase board codename to a TABLE prefix; detect tests substring containment, and
     * the first listed codename found wins, so laurel and trinket both resolve to the SM6125 row.
     */
    private static final String[][] BOARDS = new String[][] {
            {"pineapple", "SM8650"}, {"kalama", "SM8550"}, {"taro", "SM8450"},
            {"cape", "SM8475"}, {"lahaina", "SM8350"}, {"kona", "SM8250"},
            {"msmnile", "SM8150"}, {"sdm845", "SDM845"}, {"sun", "SM8750"},
            {"canoe", "SM8850"}, {"trinket", "SM6125"}, {"laurel", "SM6125"},
    };

    /**
     * Static helpers only; no instances.
     */
    private TurnipSupport() {}

    public static Gpu detect() {
        String soc = "";
        // SOC_MODEL exists only from API 31 (S), so older devices, or a null value, leave soc
        // empty and skip the prefix scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && Build.SOC_MODEL != null) soc = Build.SOC_MODEL;
        // Uppercased with Locale.ROOT so a lowercase report such as sm8550 still matches SM8550;
        // Gpu.soc keeps the original casing.
        String socU = soc.toUpperCase(Locale.ROOT);

        for (Object[] r : TABLE) {
            if (!socU.isEmpty() && socU.startsWith((String) r[0])) {
                return new Gpu(soc, (Integer) r[1], (String) r[2], (Level) r[3], (String) r[4], (String) r[5]);
            }
        }
        // Example: board kona, hardware qcom and device x give "kona qcom x", which contains kona
        // and so maps to SM8250.
        String fp = (Build.BOARD + " " + Build.HARDWARE + " " + Build.DEVICE).toLowerCase(Locale.ROOT);
        for (String[] b : BOARDS) {
            if (fp.contains(b[0])) {
                // Same first-prefix-match rule as the SOC_MODEL scan; if no row matches, the next
                // codename is tried.
                for (Object[] r : TABLE) {
                    if (b[1].startsWith((String) r[0])) {
                        // Keeps a reported SoC name when present, otherwise records the codename's
                        // model string.
                        return new Gpu(soc.isEmpty() ? b[1] : soc, (Integer) r[1], (String) r[2],
                                (Level) r[3], (String) r[4], (String) r[5]);
                    }
                }
            }
        }
        // Nothing matched: model 0, empty generation and empty tuDebug, so applyAutoEnv can later
        // add only the manufacturer setting.
        boolean adreno = DriverRepository.INSTANCE.isAdreno();
        return new Gpu(soc, 0, "",
                adreno ? Level.EXPERIMENTAL : Level.UNSUPPORTED,
                adreno ? MAINLINE : "-", "");
    }

    /**
     * Apply the per-GPU driver env overrides. No-op off Adreno.
     *
     * TU_DEBUG is appended to any value already present rather than
     * replacing it.
     */
    public static void applyAutoEnv(Gpu g, Map<String, String> env) {
        // Checked first, so a Gpu with tuDebug or a6xx still changes nothing when isAdreno is
        // false.
        if (!DriverRepository.INSTANCE.isAdreno()) return;
        if (!g.tuDebug.isEmpty()) {
            String existing = env.get("TU_DEBUG");
            if (existing == null || existing.isEmpty()) {
                env.put("TU_DEBUG", g.tuDebug);
            } else {
                // Existing "foo" plus tuDebug "sysmem" becomes "foo,sysmem"; calling applyAutoEnv
                // twice on one map appends the flag again.
                env.put("TU_DEBUG", existing + "," + g.tuDebug);
            }
        }
        // Only a6xx rows get the 512 MB storage-buffer value; containsKey means even an empty
        // existing value blocks it.
        if ("a6xx".equals(g.gen)) {
            // Only set if not already present.
            if (!env.containsKey("REX_DBZ3_VK_MAX_STORAGE_BUFFER_RANGE_MB")) {
                env.put("REX_DBZ3_VK_MAX_STORAGE_BUFFER_RANGE_MB", "512");
            }
        }
        // For two manufacturers, compared case-insensitively, FD_DEV_FEATURES is overwritten
        // unconditionally, unlike the other two keys.
        String mfr = Build.MANUFACTURER;
        if ("samsung".equalsIgnoreCase(mfr) || "xiaomi".equalsIgnoreCase(mfr)) {
            env.put("FD_DEV_FEATURES", "enable_tp_ubwc_flag_hint=1");
        }
    }

    /** True when /dev/kgsl-3d0 exists. */
    public static boolean hasKgsl() {
        // Tests only that the node is present; the device is not opened.
        return new File("/dev/kgsl-3d0").exists();
    }

}

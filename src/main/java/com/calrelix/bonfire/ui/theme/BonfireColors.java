package com.calrelix.bonfire.ui.theme;

import androidx.compose.ui.graphics.Brush;

/** «Bonfire» palette. */
public final class BonfireColors {
    /**
     * Only instance, because the constructor is private. Colors are reached through its getters.
     */
    public static final BonfireColors INSTANCE = new BonfireColors();
    /**
     * Each value is a packed long made by Brush.Color from a 0xAARRGGBB literal. Alpha is FF in
     * every entry, so all colors are fully opaque.
     */
    private static final long Abyss = Brush.Color(0xFF050505L);
    private static final long StoneDark = Brush.Color(0xFF0E0C0AL);
    private static final long StoneCard = Brush.Color(0xFF171310L);
    private static final long StoneHigh = Brush.Color(0xFF211B16L);
    private static final long StoneBorder = Brush.Color(0xFF342A21L);
    private static final long Parchment = Brush.Color(0xFFECE4D2L);
    private static final long WarmText = Brush.Color(0xFFD9D2C3L);
    private static final long Ash = Brush.Color(0xFFB3AA9AL);
    private static final long Ember = Brush.Color(0xFFFFA24AL);
    /**
     * Lighter than Ember in every channel (0xFFCF99 against 0xFFA24A). Keep it lighter if Ember
     * changes.
     */
    private static final long EmberHover = Brush.Color(0xFFFFCF99L);
    private static final long Flame = Brush.Color(0xFFE65A14L);
    private static final long Cinder = Brush.Color(0xFF8A3A12L);
    private static final long DeepCinder = Brush.Color(0xFF3E1908L);
    /**
     * Status colors exist only for OK, WARN and ERROR. No entry here is named for INFO.
     */
    private static final long Ok = Brush.Color(0xFF6BBF7AL);
    private static final long Warn = Brush.Color(0xFFE8A44AL);
    private static final long Error = Brush.Color(0xFFD9534FL);

    private BonfireColors() {
    }

    /**
     * Getters return the packed long, not an object. Callers must pass it on as a color value, not
     * do arithmetic on it.
     */
    public final long getAbyss_0d7_KjU() {
        return Abyss;
    }

    public final long getAsh_0d7_KjU() {
        return Ash;
    }

    public final long getCinder_0d7_KjU() {
        return Cinder;
    }

    public final long getDeepCinder_0d7_KjU() {
        return DeepCinder;
    }

    public final long getEmber_0d7_KjU() {
        return Ember;
    }

    public final long getEmberHover_0d7_KjU() {
        return EmberHover;
    }

    public final long getError_0d7_KjU() {
        return Error;
    }

    public final long getFlame_0d7_KjU() {
        return Flame;
    }

    public final long getOk_0d7_KjU() {
        return Ok;
    }

    public final long getParchment_0d7_KjU() {
        return Parchment;
    }

    public final long getStoneBorder_0d7_KjU() {
        return StoneBorder;
    }

    public final long getStoneCard_0d7_KjU() {
        return StoneCard;
    }

    public final long getStoneDark_0d7_KjU() {
        return StoneDark;
    }

    public final long getStoneHigh_0d7_KjU() {
        return StoneHigh;
    }

    public final long getWarmText_0d7_KjU() {
        return WarmText;
    }

    public final long getWarn_0d7_KjU() {
        return Warn;
    }
}

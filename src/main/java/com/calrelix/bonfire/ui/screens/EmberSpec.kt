package com.calrelix.bonfire.ui.screens

// A single ember: position as a fraction of the width, phase offset, speed,
// drift in pixels and radius in dp.
internal data class EmberSpec(
    val xFraction: Float,
    val phaseOffset: Float,
    val speed: Float,
    val driftPx: Float,
    val radiusDp: Float
)

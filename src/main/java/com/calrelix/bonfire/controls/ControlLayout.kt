package com.calrelix.bonfire.controls

/**
 * save() always writes LAYOUT_VERSION, never this field's value.
 */
data class ControlLayout(
    val elements: List<ControlElement>,
    val kind: LayoutKind = LayoutKind.GAMEPLAY,
    val version: Int = LAYOUT_VERSION
) {
    companion object {
        // Format version; an older file is ignored on load.
        const val LAYOUT_VERSION = 3
    }
}

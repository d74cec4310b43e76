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
        // Version du format ; un fichier plus ancien est ignoré au chargement.
        const val LAYOUT_VERSION = 3
    }
}

package com.calrelix.bonfire.controls

/** One element of the controls layout, bound to the inputs it triggers. */
data class ControlElement(
    val id: String,
    val kind: ElementKind,
    val inputs: Set<PadInput>,
    val label: String,           // libellé affiché
    val x: Float,                // position : fraction de la largeur, 0..1
    val y: Float,                // position : fraction de la hauteur, 0..1
    val sizeDp: Float,           // diamètre en dp
    val opacity: Float = 1f,     // opacité de rendu
    val visible: Boolean = true,
    val icon: ActionIcon = ActionIcon.NONE  // icône affichée
)

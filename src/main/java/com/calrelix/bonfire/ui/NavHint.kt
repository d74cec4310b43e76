package com.calrelix.bonfire.ui

/**
 * NavHint — a key paired with the label shown for it.
 */
data class NavHint(val key: String, val label: String)

package com.calrelix.bonfire.data

/**
 * DS2 disc 2 / DLC packages: files waiting in the source folders, entries already installed by the
 * game, distinct package names across both, and their bytes. Ready once any package is present.
 */
data class Ds2DlcInfo(val sourceCount: Int, val installedCount: Int, val packageCount: Int, val totalBytes: Long) {
    val ready: Boolean get() = packageCount > 0
}

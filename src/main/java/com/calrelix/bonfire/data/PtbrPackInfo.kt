/*
 * Holds a pack's file count and byte total; installed means at least one file.
 */
package com.calrelix.bonfire.data

data class PtbrPackInfo(val fileCount: Int, val totalBytes: Long) {
    val installed: Boolean get() = fileCount > 0
}

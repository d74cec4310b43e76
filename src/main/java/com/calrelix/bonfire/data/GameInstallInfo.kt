/*
 * Holds what one game's install check found: its status, its source, its executable details and
 * its file totals.
 */
package com.calrelix.bonfire.data

/** Result of inspecting a game install. */
data class GameInstallInfo(
    val game: SoulsGame,
    val status: InstallStatus,
    val fromIso: Boolean,
    val xexFound: Boolean,
    val xexTitleId: String? = null,
    val xexSha1Short: String? = null,
    val fileCount: Int = 0,
    val totalBytes: Long = 0L,
) {
    /**
     * True only for READY; every other status gives false.
     */
    val ready: Boolean get() = status == InstallStatus.READY
}

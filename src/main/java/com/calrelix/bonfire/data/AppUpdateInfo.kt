/*
 * Describes one release's download and its three localized changelogs, and picks the changelog
 * text for a language code.
 */
package com.calrelix.bonfire.data

data class AppUpdateInfo(
    val tag: String,
    val versionName: String,
    val title: String,
    val htmlUrl: String,
    val apkName: String,
    val apkUrl: String,
    val apkSize: Long,
    val changelogPt: String,
    val changelogEn: String,
    val changelogEs: String,
    val isNewer: Boolean,
) {
    /**
     * For example, "PT" with blank Portuguese notes gives English, else Spanish. Unknown codes
     * start with English. The last fallback is returned even if blank.
     */
    fun changelogFor(lang: String): String = when (lang.lowercase()) {
        "pt" -> changelogPt.takeIf { it.isNotBlank() } ?: changelogEn.takeIf { it.isNotBlank() } ?: changelogEs
        "es" -> changelogEs.takeIf { it.isNotBlank() } ?: changelogEn.takeIf { it.isNotBlank() } ?: changelogPt
        else -> changelogEn.takeIf { it.isNotBlank() } ?: changelogPt.takeIf { it.isNotBlank() } ?: changelogEs
    }
}

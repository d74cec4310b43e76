/*
 * Names a GitHub repository whose releases are listed; short falls back to owner.
 */
package com.calrelix.bonfire.drivers

import com.calrelix.bonfire.data.Http

data class DriverSource(
    val owner: String,
    val repo: String,
    val label: String,
    val short: String = owner,
    val assetFilter: Regex? = null,
) {
    /**
     * Queries Http.releasesApi, asking for 20 releases per page.
     */
    val apiUrl get() = "${Http.releasesApi}/repos/$owner/$repo/releases?per_page=20"
    val pageUrl get() = "https://github.com/$owner/$repo/releases"
}

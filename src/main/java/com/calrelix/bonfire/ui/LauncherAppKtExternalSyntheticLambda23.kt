/*
 * Sends a two-argument call to one of nine targets picked by the id fixed at construction, and
 * always passes the held view model first. Ids 0, 7 and 8, and any other value, pass a Composer
 * and Int to the content, overlay, panel and section builders. Id 1 forwards two Long progress
 * values to the update download callback. Ids 2 to 6 forward a String and Float to the progress
 * callbacks of five import jobs.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer

class LauncherAppKtExternalSyntheticLambda23(viewModel: LauncherViewModel, id: Int) : Function2<Any?, Any?, Any?> {
    @JvmField
    val id: Int = id

    @JvmField
    val viewModel: LauncherViewModel = viewModel

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The arguments are cast without checks, so a caller whose types do not match its id gets
        // a ClassCastException. Any id outside 0 to 8, negative ones included, goes to the section
        // builder.
        when (id) {
            0 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                return LauncherAppKt.viewModelContent(viewModel, composer, intValue)
            }
            1 -> {
                val longValue = p1 as Long
                val longValue1 = p2 as Long
                return `LauncherViewModel$downloadAndInstallUpdate$1$res$1`.onDownloadProgress(viewModel, longValue, longValue1)
            }
            2 -> {
                val s = p1 as String
                val f = p2 as Float
                return `LauncherViewModel$importDs2Dlc$1`.onImportProgress(viewModel, s, f)
            }
            3 -> {
                val s = p1 as String
                val f = p2 as Float
                return `LauncherViewModel$importFolder$1`.onImportProgress(viewModel, s, f)
            }
            4 -> {
                val s = p1 as String
                val f = p2 as Float
                return `LauncherViewModel$importIso$1`.onImportProgress(viewModel, s, f)
            }
            5 -> {
                val s = p1 as String
                val f = p2 as Float
                return `LauncherViewModel$importPtbrPackFolder$1`.onImportProgress(viewModel, s, f)
            }
            6 -> {
                val s = p1 as String
                val f = p2 as Float
                return `LauncherViewModel$importPtbrPackZip$1`.onImportProgress(viewModel, s, f)
            }
            7 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                return LauncherAppKt.viewModelOverlay(viewModel, composer, intValue)
            }
            8 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                return LauncherAppKt.viewModelPanel(viewModel, composer, intValue)
            }
            else -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                return LauncherAppKt.viewModelSection(viewModel, composer, intValue)
            }
        }
    }
}

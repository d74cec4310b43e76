/*
 * Starts a ReleaseFeed server on a new temporary folder before each test and stops it afterwards.
 * AppUpdater then reads releases from that server. The tests check version parsing, the
 * per-language changelogs, the APK download with its progress reports, and how launchInstaller
 * acts with and without the install permission.
 */
package com.calrelix.bonfire.data

import android.content.Intent
import android.provider.Settings
import com.calrelix.bonfire.ReleaseFeed
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    /**
     * JUnit creates and deletes a fresh folder for each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var feed: ReleaseFeed
    /**
     * A getter, so each use reads the Application that Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppPaths.init(app)
        // ReleaseFeed sets the releases API property to its loopback server when it starts.
        feed = ReleaseFeed(tmp.newFolder("releases"))
    }

    @After
    fun tearDown() = feed.close()

    @Test
    fun newerReleaseGivesChangelogsAndApkDownloadsWithProgress() {
        // Byte values cycle through 0..255, so a wrong offset or truncation fails the content
        // check.
        val apk = ByteArray(200_000) { it.toByte() }
        // Release notes are split by "## PT-BR", "## EN" and "## ES". The "# " heading becomes the
        // title, and checksums.txt is an extra asset that is not the APK.
        feed.release("calrelix/bonfire", "v0.4.10", "# Bonfire 0.4.10\n## PT-BR\nCorreções\n## EN\nFixes\n## ES\nArreglos\n",
            "bonfire-0.4.10.apk" to apk, "checksums.txt" to "x".toByteArray())
        val info = AppUpdater.fetchUpdateInfo()!!
        assertTrue(info.isNewer)
        assertEquals(listOf("0.4.10", "Bonfire 0.4.10", "bonfire-0.4.10.apk", 200_000L),
            listOf(info.versionName, info.title, info.apkName, info.apkSize))
        // Language codes select the sections, and "pt" maps to the PT-BR section.
        assertEquals(listOf("Correções", "Fixes", "Arreglos"), listOf("pt", "en", "es").map { info.changelogFor(it) })

        val progress = mutableListOf<Pair<Long, Long>>()
        // Progress reports arrive as (downloaded, total) pairs, and getOrThrow fails the test if
        // the Result is a failure.
        val file = AppUpdater.download(app, info) { d, t -> progress += d to t }.getOrThrow()
        // The APK is saved under cacheDir/updates and keeps the asset's name.
        assertEquals(File(app.cacheDir, "updates/bonfire-0.4.10.apk"), file)
        assertArrayEquals(apk, file.readBytes())
        assertEquals(200_000L to 200_000L, progress.last())
    }

    @Test
    fun olderReleaseIsNotNewerAndBodyWithoutMarkersIsEnglish() {
        // The notes have no language headings, so every language gets the whole body.
        feed.release("calrelix/bonfire", "v0.4.0", "Old fixes", "bonfire.apk" to ByteArray(10))
        val info = AppUpdater.fetchUpdateInfo()!!
        assertFalse(info.isNewer)
        assertEquals("Old fixes", info.changelogFor("pt"))
    }

    @Test
    fun installerNeedsInstallPermission() {
        val apk = File(app.cacheDir, "updates/b.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4)) }
        // Without the permission, launchInstaller returns false and opens the unknown-sources
        // settings page.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        assertFalse(AppUpdater.launchInstaller(app, apk))
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // With the permission, it opens a VIEW intent with a content URI for the file and the APK
        // MIME type.
        assertTrue(AppUpdater.launchInstaller(app, apk))
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://com.calrelix.bonfire.files/updates/b.apk", view.data.toString())
        assertEquals("application/vnd.android.package-archive", view.type)
    }
}

/*
 * Drives DriverRepository against a local ReleaseFeed that serves fake releases under the source's
 * owner/repo. fetchReleases lists releases and filters their assets. download fetches one asset,
 * checks its library and unpacks it into AppPaths.driversDir. listInstalled then reports the
 * result. setUp creates a fresh feed in a temporary folder after AppPaths.init, and tearDown
 * closes it. driverZip builds each asset from a minimal ELF header, whose machine byte decides
 * whether the driver is accepted.
 */
package com.calrelix.bonfire.drivers

import com.calrelix.bonfire.ReleaseFeed
import com.calrelix.bonfire.data.AppPaths
import org.junit.After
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DriverReleasesTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var feed: ReleaseFeed
    // The PanVK kbase source keeps only "-adrenotools.zip" / ".adpkg.zip" assets.
    private val source = DriverRepository.PANVK_SOURCES.single { it.assetFilter != null }
    /**
     * A getter, so it is computed from the chosen source each time rather than stored.
     */
    private val repo get() = "${source.owner}/${source.repo}"

    @Before
    fun setUp() {
        AppPaths.init(RuntimeEnvironment.getApplication())
        feed = ReleaseFeed(tmp.newFolder("releases"))
    }

    @After
    fun tearDown() = feed.close()

    /** A zip holding a 64-byte ELF64 header for [machine] (183 = AArch64) and a meta.json. */
    private fun driverZip(machine: Int): ByteArray {
        // Bytes 0–3 are the ELF magic, byte 4 = 2 marks the 64-bit class and byte 5 = 1
        // little-endian. Byte 18 is the low byte of e_machine, and every other byte stays zero.
        val elf = ByteArray(64).apply {
            this[0] = 0x7f; this[1] = 'E'.code.toByte(); this[2] = 'L'.code.toByte(); this[3] = 'F'.code.toByte()
            this[4] = 2; this[5] = 1; this[18] = machine.toByte()
        }
        return ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("lib/libvulkan_panfrost.so")); zip.write(elf)
                zip.putNextEntry(ZipEntry("meta.json")); zip.write("""{"name":"PanVK test","vendor":"Mesa"}""".toByteArray())
            }
        }.toByteArray()
    }

    @Test
    fun releasesKeepOnlyTheSourcesAssets() {
        // v2 mixes one asset the filter accepts with a plain zip and a text file. Its body's first
        // line, "# PanVK 2", is expected to become the title "PanVK 2".
        feed.release(repo, "v2", "# PanVK 2", "panvk-adrenotools.zip" to driverZip(183),
            "panvk.zip" to ByteArray(3), "notes.txt" to ByteArray(1))
        // v1 has only a non-matching asset, so after filtering it has nothing left and must not
        // appear in the list at all.
        feed.release(repo, "v1", null, "panvk-plain.zip" to ByteArray(3))
        val releases = DriverRepository.fetchReleases(source)
        assertEquals(listOf("v2" to "PanVK 2"), releases.map { it.tag to it.title })
        assertEquals(listOf("panvk-adrenotools.zip"), releases.single().assets.map { it.name })
    }

    @Test
    fun downloadedAssetInstallsAndOneWithoutArm64LibraryIsRefused() {
        feed.release(repo, "v3", null, "good-adrenotools.zip" to driverZip(183), "x86-adrenotools.zip" to driverZip(62))
        val assets = DriverRepository.fetchReleases(source).single().assets.associateBy { it.name }

        // The progress callback's first argument is the byte count so far; keeping the last one
        // lets the test compare it to the asset's full size.
        var last = 0L
        val installed = DriverRepository.download(assets.getValue("good-adrenotools.zip")) { d, _ -> last = d }
        // The install folder is named after the asset file without its ".zip" suffix. The name
        // comes from meta.json and the library from the zip's lib entry.
        assertEquals(File(AppPaths.driversDir, "good-adrenotools"), installed.dir)
        assertEquals("PanVK test" to "libvulkan_panfrost.so", installed.name to installed.library.name)
        assertEquals(assets.getValue("good-adrenotools.zip").size, last)
        assertTrue(installed in DriverRepository.listInstalled())

        // The same zip with a different machine number must fail the ARM64 check. download throws,
        // and no folder is left behind under driversDir.
        val refused = runCatching { DriverRepository.download(assets.getValue("x86-adrenotools.zip")) { _, _ -> } }
        assertTrue(refused.isFailure)
        assertFalse(File(AppPaths.driversDir, "x86-adrenotools").exists())
    }
}

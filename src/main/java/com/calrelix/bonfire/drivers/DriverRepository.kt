/*
 * Manages alternative Vulkan driver libraries for the app: it detects the GPU family from Build
 * fields and an offscreen EGL query, lists GitHub release assets for the matching sources, and
 * downloads or imports packages into per-driver folders under AppPaths.driversDir. Download and
 * importUri both go through installFile, which unpacks or copies the package into a folder, lets
 * parseDir read the optional meta.json and pick the .so, and checks it with isValidArm64Elf.
 * activate copies a chosen folder into AppPaths.activeDriverDir with a .active_name marker, while
 * useSystem, delete and consumeFailedMarker clear that folder to fall back to the system driver.
 * The GPU name is shared state, cached in memory and in gpu_name.txt.
 */
package com.calrelix.bonfire.drivers

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import android.os.Process
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.Http
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * Importação e download de drivers Vulkan alternativos a partir de releases do
 * GitHub (.zip com .so + meta.json, .adpkg ou .so puro).
 */
object DriverRepository {

    /** Fontes de drivers Turnip (Adreno). */
    val TURNIP_SOURCES: List<DriverSource> = listOf(
        DriverSource(
            "MrPurple666", "purple-turnip",
            "Mr. Purple — Purple Turnip", "MrPurple"
        ),
        DriverSource(
            "StevenMXZ", "freedreno_turnip-CI",
            "StevenMXZ — Turnip CI", "StevenMXZ"
        ),
        DriverSource(
            "K11MCH1", "AdrenoToolsDrivers",
            "K11MCH1 — AdrenoTools", "K11MCH1"
        ),
        DriverSource(
            "bmdhacks", "armsx2-turnip",
            "ARMSX2 — Turnip (A6xx/A7xx)", "ARMSX2"
        ),
    )

    /** Fontes para GPU Xclipse (RADV). */
    val RADV_SOURCES: List<DriverSource> = listOf(
        DriverSource("JimVulkan", "radv-xclipse", "JimVulkan — RADV Xclipse", "JimVulkan"),
        DriverSource("Matheus-TestUser1", "radv-xclipse", "Matheus — RADV Xclipse", "Matheus"),
    )

    /** Fontes para GPU Mali (PanVK). */
    val PANVK_SOURCES: List<DriverSource> = listOf(
        DriverSource("JimVulkan", "mali-panvk", "JimVulkan — PanVK (Mali)", "JimVulkan"),
        // Só aceita os pacotes -adrenotools.zip / .adpkg.zip desta fonte.
        DriverSource(
            "zenithblue-oss", "panvk-kbase-android", "zenithblue — PanVK kbase (Mali)", "zenithblue",
            assetFilter = Regex("""(-adrenotools|\.adpkg)\.zip$"""),
        ),
    )

    /** SoCs Xclipse conhecidos (prefixos de Build.SOC_MODEL). */
    private val XCLIPSE_SOCS = listOf("S5E9925", "S5E9945", "S5E9955", "S5E9965", "S5E8845", "S5E8855")

    /** Cache em memória do nome da GPU. */
    @Volatile private var gpuNameCache: String? = null

    /** API mínima para oferecer as fontes RADV. */
    const val RADV_MIN_API = 34

    /**
     * GPU atual via EGL/GLES. Framework-only — não precisa de .so de driver.
     * Usa a cache em memória, depois "gpu_name.txt"; consulta o EGL só se [queryEgl] for true.
     */
    fun gpuName(queryEgl: Boolean = true): String {
        // The memory cache wins even when queryEgl is true. An empty EGL result is stored too, so
        // EGL is not queried again until the process restarts.
        gpuNameCache?.let { return it }
        // Resolving the path is guarded, so if AppPaths.internalDir throws, file stays null and
        // both reading and writing the file cache are skipped.
        val file = runCatching { File(AppPaths.internalDir, "gpu_name.txt") }.getOrNull()
        val fromFile = runCatching {
            file?.takeIf { it.isFile }?.readText()?.trim()
        }.getOrNull()
        // A missing, unreadable or blank file falls through to the EGL query.
        if (!fromFile.isNullOrEmpty()) {
            gpuNameCache = fromFile
            return fromFile
        }
        // With queryEgl false, only the file or memory value is used, and an empty string means
        // unknown.
        if (!queryEgl) return ""
        val renderer = queryGlRenderer()
        gpuNameCache = renderer
        // Only a non-empty renderer is persisted, so a failed query is retried after a restart
        // instead of being stored on disk as unknown.
        if (renderer.isNotEmpty() && file != null) {
            runCatching { file.writeText(renderer) }
        }
        return renderer
    }

    /**
     * Consulta GPU renderer via EGL/GLES. Chamada apenas quando a cache está vazia.
     * Usa display EGL offscreen — não afeta a superfície de rendering da app.
     */
    private fun queryGlRenderer(): String = runCatching {
        // Any exception in this EGL sequence becomes an empty string through getOrDefault, so
        // callers see "" both for failure and for a missing GL_RENDERER.
        val dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val ver = IntArray(2)
        // eglInitialize writes the major version into ver[0] and the minor into ver[1]; the values
        // are not used afterwards.
        if (dpy == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(dpy, ver, 0, ver, 1)) return@runCatching ""
        val configAttr = intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        val n = IntArray(1)
        // n[0] is the number of configs matched, so zero means no ES2-capable pbuffer config
        // exists and there is nothing to make current.
        if (!EGL14.eglChooseConfig(dpy, configAttr, 0, configs, 0, 1, n, 0) || n[0] == 0)
            return@runCatching ""
        val ctxAttr = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        val ctx = EGL14.eglCreateContext(dpy, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttr, 0)
        // A 1x1 pbuffer gives the context a surface to be current on, which glGetString needs,
        // without touching any window surface.
        val pbAttr = intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE)
        val surf = EGL14.eglCreatePbufferSurface(dpy, configs[0], pbAttr, 0)
        val renderer = if (EGL14.eglMakeCurrent(dpy, surf, surf, ctx))
            // glGetString can return null, for example when no context is current; that case and a
            // failed eglMakeCurrent both yield "".
            GLES20.glGetString(GLES20.GL_RENDERER) ?: ""
        else ""
        // libera o contexto antes de destruir
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(dpy, surf)
        EGL14.eglDestroyContext(dpy, ctx)
        renderer.trim()
    }.getOrDefault("")

    /** Vendor Qualcomm? (gate por fabricante do SoC, não pela cache da GPU). */
    fun isAdreno(): Boolean {
        // Build.SOC_MANUFACTURER only exists from API 31, so on older devices only the HARDWARE
        // and BOARD substrings below decide.
        val vendor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MANUFACTURER else ""
        // Any single match is enough, for example a board name containing "sm8" or a hardware name
        // containing "qcom", and every match is case-insensitive.
        if (vendor.equals("QTI", true) ||
            vendor.contains("qualcomm", true) ||
            Build.HARDWARE.contains("qcom", true) ||
            Build.BOARD.contains("msm", true) ||
            Build.BOARD.contains("sm8", true)
        ) return true
        return false
    }

    /** GPU Mali? Chama gpuName() que tem cache. */
    fun isMali(queryEgl: Boolean = true): Boolean =
        !isAdreno() && gpuName(queryEgl).contains("Mali", ignoreCase = true)

    /** GPU Mali Valhall: Mali-G57, G68, G77, G78 ou Mali-G100 em diante. */
    fun isMaliValhall(queryEgl: Boolean = true): Boolean {
        // The Qualcomm check comes first, so an Adreno device never reaches gpuName and never
        // triggers an EGL query here.
        if (isAdreno()) return false
        val name = gpuName(queryEgl)
        // The number after "Mali-G" is parsed: "Mali-G78 MC14" gives 78 and true, "Mali-G76" gives
        // 76 and false, "Mali-G610" gives 610 and true because of the 100 threshold.
        val g = Regex("""Mali-G(\d+)""", RegexOption.IGNORE_CASE).find(name)?.groupValues?.get(1)?.toIntOrNull()
        return g != null && (g >= 100 || g in intArrayOf(57, 68, 77, 78))
    }

    /**
     * Returns true when the renderer names Xclipse or the SoC model starts with a listed prefix,
     * and never for a device detected as Qualcomm.
     */
    fun isXclipse(queryEgl: Boolean = true): Boolean {
        if (isAdreno()) return false
        // 1. Framework-only: verifica renderer EGL (não precisa de driver alternativo).
        if (gpuName(queryEgl).contains("Xclipse", ignoreCase = true)) return true
        // 2. Fallback: prefixo do modelo do SoC.
        val soc = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MODEL ?: "" else "").uppercase(Locale.ROOT)
        // Prefix match, so a SoC model with a suffix after a listed code still counts; below API
        // 31 the model is empty and this is always false.
        return XCLIPSE_SOCS.any { soc.startsWith(it) }
    }

    /**
     * Reads the first 20 bytes of the ELF header: the 0x7f "ELF" magic, class byte 2 for 64-bit,
     * and e_machine 183 (EM_AARCH64) read as a little-endian 16-bit value at offsets 18 and 19.
     */
    fun isValidArm64Elf(file: File): Boolean = runCatching {
        if (!file.isFile || file.length() < 20) return@runCatching false
        val magic = ByteArray(20)
        // A short read, such as a truncated file, counts as invalid rather than leaving zero bytes
        // to be compared.
        FileInputStream(file).use { input -> if (input.read(magic) < magic.size) return@runCatching false }
        magic[0].toInt() == 0x7f && magic[1].toInt() == 'E'.code && magic[2].toInt() == 'L'.code &&
            magic[3].toInt() == 'F'.code && magic[4].toInt() == 2 && (magic[18].toInt() and 0xff) == 183 && magic[19].toInt() == 0
    }.getOrDefault(false)

    /**
     * Stops the app's ":game" process so that it does not keep running while the active driver
     * folder is replaced; with a null context nothing is killed.
     */
    fun killGameProcess(context: Context?) {
        if (context == null) return
        runCatching {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return@runCatching
            val target = context.packageName + ":game"
            am.runningAppProcesses?.forEach { p -> if (p.processName == target) { AppLog.i("drivers", "Encerrando processo :game (pid=${p.pid}) antes da troca"); Process.killProcess(p.pid) } }
        }
    }

    fun listInstalled(): List<InstalledDriver> {
        val dir = AppPaths.driversDir
        if (!dir.isDirectory) return emptyList()
        // Folders without a usable .so are dropped by parseDir, and the rest are ordered newest
        // first by folder modification time.
        return dir.listFiles()
            ?.filter { it.isDirectory }
            ?.mapNotNull { parseDir(it) }
            ?.sortedByDescending { it.dir.lastModified() }
            ?: emptyList()
    }

    /**
     * Builds an InstalledDriver from a folder, or returns null when the folder holds no .so;
     * meta.json is optional, and if it fails to parse, the defaults below stay in place.
     */
    private fun parseDir(dir: File): InstalledDriver? {
        if (!dir.isDirectory) return null
        val meta = File(dir, "meta.json")
        var name = dir.name
        var description = ""
        var driverVersion = ""
        var author = ""
        var vendor = ""
        var libraryName = ""
        var minApi = 0
        if (meta.isFile) runCatching {
            val json = JSONObject(meta.readText())
            // A blank or missing "name" falls back to the folder name.
            name = json.optString("name", name).ifBlank { name }
            description = json.optString("description", "")
            driverVersion = json.optString("driverVersion", "")
            author = json.optString("author", "")
            vendor = json.optString("vendor", "")
            libraryName = json.optString("libraryName", "")
            minApi = json.optInt("minApi", 0)
        }
        // The meta.json libraryName wins only if that file exists; otherwise the first visible .so
        // in listFiles order is used, and that order is not defined.
        val library = libraryName.takeIf { it.isNotEmpty() }?.let { File(dir, it).takeIf { f -> f.isFile } }
            ?: dir.listFiles()?.firstOrNull {
                it.isFile && !it.name.startsWith(".") && it.name.endsWith(".so")
            }
            ?: return null
        // The kind is guessed from the library file name together with the metadata text, so a
        // generic library name can still be classified by its description.
        val kind = kindOf(library.name, "$name $description $vendor $author")
        return InstalledDriver(dir, name, description, driverVersion, author, library, kind, minApi)
    }

    /**
     * Checks the branches in order, so the first family that matches wins: "mesa radv" gives RADV,
     * "libvulkan_freedreno.so" gives TURNIP, and "Qualcomm Adreno" alone gives QUALCOMM.
     */
    fun kindOf(libraryName: String, metaText: String = ""): DriverKind {
        val text = "$libraryName $metaText".lowercase(Locale.ROOT)
        return when {
            "radeon" in text || "radv" in text -> DriverKind.RADV
            "panfrost" in text || "panvk" in text -> DriverKind.PANVK
            "freedreno" in text || "turnip" in text || "purple" in text || "mesa" in text -> DriverKind.TURNIP
            "qualcomm" in text || "adreno" in text -> DriverKind.QUALCOMM
            else -> DriverKind.OTHER
        }
    }

    fun libraryIn(dir: File): File? = parseDir(dir)?.library

    /**
     * Fails with IllegalStateException carrying the compatibility message before anything is
     * killed or copied.
     */
    fun activate(driver: InstalledDriver, context: Context? = null) {
        validateCompatibility(driver)?.let { error(it) }
        killGameProcess(context)
        val active = AppPaths.activeDriverDir
        // The copy is first built in a sibling staging folder, so a copy that fails never leaves a
        // half-filled active folder behind.
        val staging = File(active.parentFile, "driver.staging")
        staging.deleteRecursively()
        staging.mkdirs()
        driver.dir.copyRecursively(staging)
        // .active_name records which installed folder is active; activeDriverName and delete
        // compare against it.
        File(staging, ".active_name").writeText(driver.dir.name)
        // A .failed marker copied from the source folder is removed so that consumeFailedMarker
        // does not revert this driver at once.
        File(staging, ".failed").delete()
        active.deleteRecursively()
        // If the rename fails, for example across filesystems, the staging contents are copied
        // into a fresh active folder and then removed.
        if (!staging.renameTo(active)) { active.mkdirs(); staging.copyRecursively(active); staging.deleteRecursively() }
        AppLog.i("drivers", "Driver ativado: ${driver.name} (${driver.library.name}, kind=${driver.kind})")
    }

    fun useSystem(context: Context? = null) {
        killGameProcess(context)
        AppPaths.activeDriverDir.deleteRecursively()
        AppLog.i("drivers", "Voltou para o driver Vulkan do sistema")
    }

    /**
     * Reads the active copy itself, so it still works after the source folder in driversDir has
     * been deleted.
     */
    fun activeDriverInfo(): InstalledDriver? = parseDir(AppPaths.activeDriverDir)

    fun activeDriverName(): String? {
        val marker = File(AppPaths.activeDriverDir, ".active_name")
        // A missing, unreadable or empty marker all give null.
        return runCatching { marker.takeIf { it.isFile }?.readText()?.trim()?.ifEmpty { null } }.getOrNull()
    }

    /** Tipo do driver ativo (DriverKind.OTHER se não houver driver ativo válido). */
    fun activeDriverKind(): DriverKind = parseDir(AppPaths.activeDriverDir)?.kind ?: DriverKind.OTHER

    /**
     * When the active folder holds a .failed marker, this reverts to the system driver and returns
     * the marker text, or a default message if the text is blank; it returns null when there is no
     * marker.
     */
    fun consumeFailedMarker(): String? {
        val marker = File(AppPaths.activeDriverDir, ".failed")
        if (!marker.isFile) return null
        val reason = runCatching { marker.readText().trim() }.getOrDefault("")
        // Called without a context, so no process is killed; only the active folder is removed,
        // which also removes the marker and makes a second call return null.
        useSystem()
        AppLog.w("drivers", "Driver alternativo falhou e foi revertido para o sistema: $reason")
        return reason.ifBlank { "Driver Vulkan alternativo incompatível; revertido para o driver do sistema." }
    }

    fun delete(driver: InstalledDriver, context: Context? = null) {
        // Compares folder names through the marker, so deleting the active driver first switches
        // back to the system driver.
        if (activeDriverName() == driver.dir.name) useSystem(context)
        driver.dir.deleteRecursively()
    }

    // --- Download ---------------------------------------------------------

    /**
     * Gate por GPU: Adreno → Turnip, Xclipse → RADV, Mali → PanVK, demais → nenhuma.
     */
    fun sourcesForDevice(): List<DriverSource> = when {
        // Order matters: the Qualcomm check runs first without EGL, while the Xclipse and Mali
        // checks may run an EGL query through gpuName.
        isAdreno() -> TURNIP_SOURCES
        // An Xclipse device below RADV_MIN_API falls through to the Mali check and then, in
        // practice, to an empty list.
        isXclipse() && Build.VERSION.SDK_INT >= RADV_MIN_API -> RADV_SOURCES
        isMali() -> PANVK_SOURCES
        else -> emptyList()
    }

    /** Nome legível do SoC via android.os.Build (fabricante e modelo a partir da API 31). */
    fun socName(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        "${Build.SOC_MANUFACTURER} ${Build.SOC_MODEL}".trim()
    } else {
        // Before API 31 only the hardware name is available.
        Build.HARDWARE
    }

    /** Releases com assets .zip, .adpkg ou .so (filtrados pelo assetFilter da fonte). */
    fun fetchReleases(source: DriverSource): List<DriverRelease> {
        // Expects the JSON array returned for source.apiUrl; network or parse errors propagate to
        // the caller.
        val arr = JSONArray(Http.getText(source.apiUrl))
        val result = mutableListOf<DriverRelease>()
        for (idx in 0 until arr.length()) {
            val release = arr.getJSONObject(idx)
            val assetsArr = release.optJSONArray("assets") ?: JSONArray()
            val assets = (0 until assetsArr.length())
                .map { assetsArr.getJSONObject(it) }
                .filter { a ->
                    val name = a.optString("name")
                    // Name matching ignores case, and the source's assetFilter then narrows the
                    // list further.
                    name.endsWith(".zip", true) || name.endsWith(".adpkg", true) || name.endsWith(".so", true)
                }
                .filter { a -> source.assetFilter?.containsMatchIn(a.optString("name")) ?: true }
                .map { a ->
                    DriverAsset(a.optString("name"), a.optString("browser_download_url"), a.optLong("size"))
                }
            // Releases with no matching asset are left out entirely.
            if (assets.isNotEmpty()) {
                result += DriverRelease(
                    source = source,
                    tag = release.optString("tag_name"),
                    title = release.optString("name").ifBlank { release.optString("tag_name") },
                    date = release.optString("published_at").take(10),
                    assets = assets,
                )
            }
        }
        return result
    }

    // Implementação compartilhada pela importação manual e pelo download por release.
    private fun installFile(archive: File, fileName: String): InstalledDriver {
        // The last extension is dropped and unsafe characters become underscores: "Turnip v2.zip"
        // gives "Turnip_v2", and ".zip" gives an empty string and so "driver". Installing a
        // package with the same id replaces the earlier folder.
        val safeId = fileName.substringBeforeLast('.', fileName).replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "driver" }
        val target = File(AppPaths.driversDir, safeId)
        target.deleteRecursively()
        target.mkdirs()
        // Anything not ending in .so, including .adpkg, is read as a zip archive.
        if (!fileName.endsWith(".so", true)) {
            archive.inputStream().buffered().use { stream ->
                ZipInputStream(stream).use { zip ->
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        if (entry.isDirectory) continue
                        val relative = entry.name
                        // Paths are flattened to their base name, so every file lands directly in
                        // the target folder and a later entry with the same base name overwrites
                        // an earlier one.
                        val entryName = File(relative).name
                        // Ignora entradas de metadados do macOS (__MACOSX/ e arquivos ._*).
                        if (relative.contains("__MACOSX/")) continue
                        if (entryName.startsWith("._") || entryName.isBlank()) continue
                        File(target, entryName).outputStream().use { zip.copyTo(it) }
                    }
                }
            }
        } else {
            archive.copyTo(File(target, File(fileName).name))
        }
        // The target folder is removed on either failure, so a rejected package leaves no folder
        // for listInstalled to show.
        val installed = parseDir(target) ?: run {
            target.deleteRecursively()
            error("Nenhuma biblioteca .so válida encontrada no pacote.")
        }
        if (!isValidArm64Elf(installed.library)) {
            target.deleteRecursively()
            error("Biblioteca ${installed.library.name} não é um binário ELF ARM64 válido.")
        }
        return installed
    }

    /**
     * Returns a user-facing message that explains the first failed check, or null when the driver
     * may be activated.
     */
    fun validateCompatibility(driver: InstalledDriver): String? {
        // The checks run in order: file and architecture, then minimum API, then GPU family
        // against driver kind.
        if (!driver.library.isFile || !isValidArm64Elf(driver.library)) return "Arquivo de driver inválido ou arquitetura incompatível (esperado ELF ARM64)."
        if (driver.minApi > 0 && Build.VERSION.SDK_INT < driver.minApi) return "Este driver requer Android API ${driver.minApi} (aparelho usa API ${Build.VERSION.SDK_INT})."
        // Vendors conflitantes: Mali recusa Turnip/Qualcomm/RADV; Xclipse recusa Turnip/Qualcomm/PanVK;
        // Adreno recusa RADV/PanVK.
        val mali = isMali(); val xclipse = isXclipse(); val adreno = isAdreno()
        if (mali && (driver.kind == DriverKind.TURNIP || driver.kind == DriverKind.QUALCOMM || driver.kind == DriverKind.RADV)) return "Driver para Adreno/Xclipse não é compatível com GPU Mali."
        if (xclipse && (driver.kind == DriverKind.TURNIP || driver.kind == DriverKind.QUALCOMM || driver.kind == DriverKind.PANVK)) return "Driver incompatível com GPU Xclipse (use RADV)."
        if (adreno && (driver.kind == DriverKind.RADV || driver.kind == DriverKind.PANVK)) return "Driver para Mali/Xclipse não é compatível com GPU Adreno."
        return null
    }

    /**
     * Baixa e instala um asset de uma release.
     */
    fun download(asset: DriverAsset, onProgress: (done: Long, total: Long) -> Unit): InstalledDriver {
        // The temporary file is named after the asset's base name under the cache folder and is
        // deleted whether installing succeeds or throws.
        val tmp = File(AppPaths.cacheDir, "drivers/${File(asset.name).name}")
        try {
            Http.download(asset.url, tmp, onProgress)
            return installFile(tmp, asset.name)
        } finally {
            tmp.delete()
        }
    }

    /**
     * Importa um driver a partir de um Uri escolhido via SAF
     * (OpenDocument). Aceita .so puro ou .zip contendo .so.
     */
    fun importUri(context: Context, uri: Uri, displayName: String): InstalledDriver {
        // The timestamp prefix keeps two imports with the same name from sharing a temp file, and
        // the display name is sanitized only for this path; installFile receives the raw name.
        val tmp = File(AppPaths.cacheDir, "drivers/import_${System.currentTimeMillis()}_${displayName.replace(Regex("[^A-Za-z0-9._-]"), "_")}")
        tmp.parentFile?.mkdirs()
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tmp).use { input.copyTo(it) }
            } ?: error("Não foi possível ler o arquivo selecionado.")
            return installFile(tmp, displayName)
        } finally {
            tmp.delete()
        }
    }
}

package com.calrelix.bonfire.data

import androidx.appcompat.app.AppCompatDelegate
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray

/**
 * Reads the achievement catalog from the game's XEX (names, gamerscores,
 * flags) and which of them are unlocked from `.toml` files.
 */
object Achievements {

    /**
     * Access is always made under synchronized(rawCache).
     */
    private val rawCache = HashMap<CacheKey, List<RawEntry>>()

    data class CacheKey(val game: SoulsGame, val langId: Int, val xexMtime: Long)

    data class RawEntry(
        val id: Int,
        val imageId: Int,
        val label: String,
        val description: String,
        val unachieved: String,
        val gamerscore: Int,
        val secret: Boolean,
        val iconFile: File?,
    )

    /**
     * Merges unlocks from the user data dir and the app dir; for the same id
     * the later timestamp wins.
     */
    private fun loadUnlocks(game: SoulsGame): Map<Int, Long> {
        val unlockFiles = listOf(
            File(AppPaths.userDataDir(game), "achievements/${game.titleIdHex}.toml"),
            File(AppPaths.appDir, "${game.id}/achievements/${game.titleIdHex}.toml"),
        )
        val map = HashMap<Int, Long>()
        for (f in unlockFiles) if (f.isFile) parseUnlockToml(f, map)
        return map
    }

    /**
     * Minimal line-by-line TOML reader. Supported forms:
     * * inline: an `id = N` field (which counts as unlocked), optionally
     *   `unlocked = true/false` and a timestamp field;
     * * sections `[unlocked.N]` or `[achievements.N]`, followed by fields.
     * Timestamp fields are `unlocked_at`, `unlocked_at_filetime`, `filetime`
     * and `timestamp`; the value is stored as is.
     *
     * Other TOML fields are ignored; read errors are swallowed.
     */
    private fun parseUnlockToml(file: File, map: MutableMap<Int, Long>) {
        var curId: Int? = null
        var curUnlocked = false
        var curTimestamp: Long = 0L

        fun commit() {
            val id = curId ?: return
            if (!curUnlocked) return
            val prev = map[id]
            // The record is kept even with timestamp 0 if the id is new. On equal timestamps the
            // first file read wins, so the user data dir takes precedence on ties.
            if (prev == null || curTimestamp > prev) {
                map[id] = curTimestamp
            }
        }

        // A read error midway keeps the records already committed but drops the one still open,
        // because the final commit is skipped.
        runCatching {
            file.forEachLine(Charsets.UTF_8) { rawLine ->
                val line = rawLine.substringBefore('#').trim()
                if (line.isEmpty()) return@forEachLine
                if (line.startsWith("[")) {
                    // Flush the previous record before resetting, or its fields would be lost or
                    // merged into this section.
                    commit()
                    curId = null
                    curUnlocked = false
                    curTimestamp = 0L
                    // [unlocked.283] / [achievements.283]
                    val m = Pattern.compile("^\\[(?:unlocked|achievements)\\.(\\d+)]\$").matcher(line)
                    // Any other header leaves curId null, so its fields are dropped until an `id`
                    // line appears.
                    if (m.matches()) {
                        curId = m.group(1).toIntOrNull()
                        // Existence of the section already is unlock.
                        curUnlocked = true
                    }
                    return@forEachLine
                }
                // inline / section
                val eq = line.indexOf('=')
                // Lines with no `=`, or starting with one, have no key and are skipped.
                if (eq <= 0) return@forEachLine
                val key = line.substring(0, eq).trim()
                // Surrounding quotes are stripped so that `"123"` parses like `123`.
                val valStr = line.substring(eq + 1).trim().trim('"')
                when (key) {
                    "id" -> { curId = valStr.toIntOrNull(); curUnlocked = true }
                    "unlocked" -> curUnlocked = (valStr == "true")
                    "unlocked_at", "unlocked_at_filetime", "filetime", "timestamp" ->
                        curTimestamp = valStr.toLongOrNull(10) ?: curTimestamp
                }
            }
            // Flush the record still open at end of file.
            commit()
        }
    }

    /**
     * Returns raw entries read from the XEX in language [langId]; icons are
     * extracted into [iconDir]. Empty if nothing could be read or parsed.
     */
    private fun parseXex(game: SoulsGame, file: File, langId: Int): List<RawEntry> {
        val dir = iconDir(game).also { it.mkdirs() }
        val json = SoulsMeta.readAchievementsJson(file, langId, dir) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(json)
            val out = ArrayList<RawEntry>(arr.length())
            for (i in 0 until arr.length()) {
                val a = arr.getJSONObject(i)
                val id = a.optInt("id", 0)
                // Id 0 marks a missing or invalid id, so the entry is skipped.
                if (id == 0) continue
                val imageId = a.optInt("imageId", 0)
                val flags = a.optInt("flags", 0)
                // For example, flags 0x0C has bit 0x08 set, so the entry is shown. Flags 0x04 has
                // it clear, so the entry is secret.
                val secret = (flags and FLAG_SHOW_UNACHIEVED) == 0
                val iconFile: File? = File(dir, "$imageId.png").takeIf { imageId > 0 && it.isFile }
                out += RawEntry(
                    id = id,
                    imageId = imageId,
                    label = a.optString("label", "#$id"),
                    description = a.optString("desc", ""),
                    unachieved = a.optString("unachieved", ""),
                    gamerscore = a.optInt("score", 0),
                    secret = secret,
                    iconFile = iconFile,
                )
            }
            out
        }.getOrElse { emptyList() }
    }

    /** Maps the application language to the corresponding XDBF language id. */
    fun currentXdbfLangId(): Int {
        val language = AppCompatDelegate.getApplicationLocales().get(0)?.language
            ?: Locale.getDefault().language
        return when (language.lowercase()) {
            "ja" -> 2
            "de" -> 3
            "fr" -> 4
            "es" -> 5
            "it" -> 6
            "ko" -> 7
            "pt" -> 9
            "ru" -> 12
            else -> 1
        }
    }

    /** Path to the directory where extracted icons are stored. */
    fun iconDir(game: SoulsGame): File =
        File(AppPaths.cacheDir, "ach_icons/${game.id}")

    /** Resolves the icon for image [i]; null if it is missing or too small. */
    fun iconFileFor(game: SoulsGame, i: Int): File? {
        if (i <= 0) return null
        val f = File(iconDir(game), "$i.png")
        // A PNG signature alone is 8 bytes, so a file of that size or less cannot hold an image.
        if (f.isFile && f.length() > 8) return f
        return null
    }

    /**
     * Catalog for the specified game: entries from the XEX (cached per game,
     * language and XEX modification time) joined with the unlock times.
     */
    fun load(game: SoulsGame): AchievementsCatalog {
        val xex = AppPaths.xexFile(game)
        if (!xex.isFile) {
            // Without the XEX there is nothing to list.
            return AchievementsCatalog(game, emptyList(), false)
        }
        val langId = currentXdbfLangId()
        val key = CacheKey(game, langId, xex.lastModified())
        // A failed or empty parse is not cached, so the next load retries the XEX. Because the key
        // holds the XEX modification time, a replaced XEX misses the cache.
        val raw = synchronized(rawCache) { rawCache[key] } ?: run {
            val parsed = parseXex(game, xex, langId)
            if (parsed.isNotEmpty()) synchronized(rawCache) { rawCache[key] = parsed }
            parsed
        }
        val unlocks = loadUnlocks(game)
        val items = raw.map { r ->
            val rec = unlocks[r.id]
            // Fall back to a fresh lookup in case the cached icon file was deleted after the
            // catalog was parsed.
            val icon = r.iconFile?.takeIf { it.isFile } ?: iconFileFor(game, r.imageId)
            AchievementItem(
                r.id,
                r.imageId,
                r.label,
                r.description,
                r.unachieved,
                r.gamerscore,
                r.secret,
                rec != null,
                rec ?: 0L,
                icon,
            )
        }
        return AchievementsCatalog(game, items, true)
    }

    /** Achievement flag bit; when it is clear the achievement is secret. */
    private const val FLAG_SHOW_UNACHIEVED: Int = 0x08
}

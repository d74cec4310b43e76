package com.calrelix.bonfire.data

import java.io.File

/**
 * Flat `key = value` TOML as the game config uses it: section headers and comments are read past,
 * and a write replaces known keys in place, so every other line the user wrote is kept.
 */
object TomlLite {
    private val KEY_LINE = Regex("""^\s*([A-Za-z0-9_.-]+)\s*=\s*(.*)$""")

    /** Values by key, with quotes and trailing comments removed. */
    fun read(file: File): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        for (line in file.readLines(Charsets.UTF_8)) {
            val m = KEY_LINE.find(line) ?: continue
            out[m.groupValues[1]] = parseValue(m.groupValues[2])
        }
        return out
    }

    /** Writes [values] into [file]: existing keys are replaced where they stand, new keys appended. */
    fun mergeWrite(file: File, values: Map<String, Any>) {
        val lines = if (file.isFile) file.readLines(Charsets.UTF_8).toMutableList() else mutableListOf()
        val pending = LinkedHashMap(values)
        for (i in lines.indices) {
            val key = KEY_LINE.find(lines[i])?.groupValues?.get(1) ?: continue
            val v = pending.remove(key) ?: continue
            lines[i] = "$key = ${format(v)}"
        }
        for ((key, v) in pending) lines += "$key = ${format(v)}"
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, "${file.name}.tmp")
        tmp.writeText(lines.joinToString("\n", postfix = "\n"), Charsets.UTF_8)
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
    }

    private fun format(v: Any): String = when (v) {
        is String -> "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        else -> v.toString()
    }

    private fun parseValue(raw: String): String {
        val s = raw.trim()
        if (!s.startsWith("\"")) return s.substringBefore('#').trim()
        val sb = StringBuilder()
        var i = 1
        while (i < s.length && s[i] != '"') {
            if (s[i] == '\\' && i + 1 < s.length) i++
            sb.append(s[i])
            i++
        }
        return sb.toString()
    }
}

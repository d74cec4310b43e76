/*
 * Reads and writes one JSON controls layout per LayoutKind, and fileFor picks the file for each
 * kind. load returns SoulsControls.defaultLayout when the file is absent, older than
 * LAYOUT_VERSION or fails to parse; otherwise it rebuilds each element with clamped position, size
 * and opacity. save always stamps the current LAYOUT_VERSION, so a file it writes passes load's
 * version check. reset and resetAll delete files, so the next load yields defaults.
 */
package com.calrelix.bonfire.controls

import com.calrelix.bonfire.data.AppPaths

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

object ControlLayoutStore {

    private fun fileFor(kind: LayoutKind): File = when (kind) {
        LayoutKind.GAMEPLAY -> AppPaths.controlsFile
        LayoutKind.MENU -> AppPaths.controlsMenuFile
        LayoutKind.FULL -> AppPaths.controlsFullFile
    }

    fun load(kind: LayoutKind = LayoutKind.GAMEPLAY): ControlLayout {
        val file = fileFor(kind)
        if (!file.isFile) return SoulsControls.defaultLayout(kind)
        return try {
            val root = JSONObject(file.readText())
            // A file without a "version" key reads as 1, which is below LAYOUT_VERSION 3, so it is
            // treated as old and replaced by the default layout.
            val version = root.optInt("version", 1)
            // Format plus ancien → disposition par défaut.
            if (version < ControlLayout.LAYOUT_VERSION) return SoulsControls.defaultLayout(kind)
            val arr = root.getJSONArray("elements")
            val elements = buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val inputs = buildSet {
                        o.optJSONArray("inputs")?.let { ja ->
                            for (j in 0 until ja.length()) {
                                // An unknown or non-string input name throws inside runCatching
                                // and is skipped, so the element keeps only the recognised inputs;
                                // a repeated name collapses in the set.
                                runCatching { add(PadInput.valueOf(ja.getString(j))) }
                            }
                        }
                    }
                    // Icon: the stored value, or derived from the inputs when invalid.
                    val icon = runCatching { ActionIcon.valueOf(o.optString("icon", "")) }
                        .getOrElse { SoulsControls.inferIcon(inputs) }
                    // A missing id, kind, x, y or sizeDp, or an unknown kind name, throws here,
                    // and the catch below then drops the whole layout rather than this one
                    // element. Values are clamped, not rejected: for example, x = 1.2 loads as
                    // 0.97 and opacity 0 loads as 0.1.
                    add(
                        ControlElement(
                            id = o.getString("id"),
                            kind = ElementKind.valueOf(o.getString("kind")),
                            inputs = inputs,
                            label = o.optString("label", ""),
                            x = o.getDouble("x").toFloat().coerceIn(0.03f, 0.97f),
                            y = o.getDouble("y").toFloat().coerceIn(0.05f, 0.95f),
                            sizeDp = o.getDouble("sizeDp").toFloat().coerceIn(28f, 340f),
                            opacity = o.optDouble("opacity", 1.0).toFloat().coerceIn(0.1f, 1f),
                            visible = o.optBoolean("visible", true),
                            icon = icon
                        )
                    )
                }
            }
            // The version kept is the one read from the file, so it can be higher than
            // LAYOUT_VERSION.
            ControlLayout(elements, kind, version)
        } catch (e: Throwable) {
            SoulsControls.defaultLayout(kind)
        }
    }

    /** Deletes the file → the kind starts again from its default on the next load(). */
    fun reset(kind: LayoutKind) {
        fileFor(kind).delete()
    }

    fun resetAll() = LayoutKind.entries.forEach { fileFor(it).delete() }

    fun save(layout: ControlLayout) {
        val file = fileFor(layout.kind)
        // Creates missing parent directories first, because writeText cannot create them.
        // Exceptions from writing are not caught in save.
        file.parentFile?.mkdirs()
        val arr = JSONArray()
        for (el in layout.elements) {
            arr.put(
                JSONObject()
                    .put("id", el.id)
                    .put("kind", el.kind.name)
                    .put("inputs", JSONArray().apply { el.inputs.forEach { put(it.name) } })
                    .put("label", el.label)
                    .put("x", el.x.toDouble())
                    .put("y", el.y.toDouble())
                    .put("sizeDp", el.sizeDp.toDouble())
                    .put("opacity", el.opacity.toDouble())
                    .put("visible", el.visible)
                    .put("icon", el.icon.name)
            )
        }
        // The kind is written to the file, but load ignores it, because the path from fileFor
        // already decides the kind.
        val root = JSONObject()
            .put("version", ControlLayout.LAYOUT_VERSION)
            .put("kind", layout.kind.name)
            .put("elements", arr)
        // Overwrites the whole file with JSON indented by two spaces.
        file.writeText(root.toString(2))
    }
}

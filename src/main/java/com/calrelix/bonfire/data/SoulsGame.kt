/*
 * Each game entry carries its ids, file names and title resource, and byId maps a stored id string
 * back to an entry.
 */
package com.calrelix.bonfire.data

import androidx.annotation.StringRes

import com.calrelix.bonfire.R

/** Jogos suportados, com seus diretórios, arquivos de configuração e IDs de título. */
enum class SoulsGame(val id: String, val dirName: String, val tomlName: String, val userDataName: String, val titleIdHex: String, val titleId: Long, @StringRes val titleRes: Int) {
    /**
     * titleIdHex spells out the same value as titleId, as hex text.
     */
    DS1("ds1", "ds1", "ds1.toml", "ds1", "4E4D083A", 0x4E4D083AL, R.string.bonfire_ds1_title),
    DS2("ds2", "ds2", "ds2.toml", "ds2", "465307E4", 0x465307E4L, R.string.bonfire_ds2_title);

    val displayName get() = when (this) { DS1 -> "Dark Souls"; DS2 -> "Dark Souls II" }
    val libName get() = "libgame_$id"

    companion object {
        const val EXTRA = "com.calrelix.bonfire.GAME"
        /**
         * Null or unmatched ids fall back to DS1, so byId("ds3") returns DS1.
         */
        fun byId(id: String?) = entries.find { it.id == id } ?: DS1
    }
}

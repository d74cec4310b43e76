package com.calrelix.bonfire.data

import java.io.File

/** Acesso à biblioteca nativa souls_meta. Falha ao carregar a biblioteca
 *  não derruba o app; as leituras apenas retornam null. */
object SoulsMeta {
    /**
     * null means not tried yet; a failed load is stored as false and never retried.
     */
    @Volatile private var loaded: Boolean? = null

    private fun ensureLoaded(): Boolean {
        loaded?.let { return it }
        synchronized(this) {
            loaded?.let { return it }
            val ok = runCatching { System.loadLibrary("souls_meta") }.isSuccess
            loaded = ok
            return ok
        }
    }

    /** JSON de conquistas lido de [xex] pela biblioteca nativa; null se o
     *  arquivo não existe, a biblioteca não carregou ou a leitura falhou. */
    fun readAchievementsJson(xex: File, index: Int, file: File?): String? {
        if (!xex.isFile || !ensureLoaded()) return null
        // Exceptions from the native call become null, like the other failure cases.
        return runCatching {
            nativeReadAchievements(xex.absolutePath, index, file?.absolutePath)
        }.getOrElse { null }
    }

    @JvmStatic
    private external fun nativeReadAchievements(path: String, index: Int, filePath: String?): String?
}

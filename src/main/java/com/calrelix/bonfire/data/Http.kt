/*
 * Runs GET requests with a fixed User-Agent. download streams a response body into a file and
 * follows redirects itself. getText returns a response body as a string. Both raise an error for
 * any status outside 2xx.
 */
package com.calrelix.bonfire.data

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** HTTP minimo seguindo redirecionamentos para streams. */
object Http {

    private const val USER_AGENT = "Bonfire-Launcher/0.4"

    /**
     * API base of the release feeds (driver sources and app update). The JVM property
     * `bonfire.releases.api` points it at another server, such as stubs/releases on this machine.
     */
    val releasesApi: String get() = System.getProperty("bonfire.releases.api") ?: "https://api.github.com"

    fun download(url: String, dst: File, onProgress: (done: Long, total: Long) -> Unit = { _, _ -> }) {
        var target = url
        dst.parentFile?.mkdirs()
        // Six requests allow at most five redirects before the final response. A sixth redirect
        // falls through to the error after the loop.
        repeat(6) {
            val conn = (URL(target).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 20_000
                readTimeout = 30_000
                // Redirects are handled manually below so each hop is checked and counted.
                instanceFollowRedirects = false
                setRequestProperty("User-Agent", USER_AGENT)
            }
            val code = conn.responseCode
            if (code in 301..308) {
                val location = conn.getHeaderField("Location") ?: error("Redirect sem Location")
                conn.disconnect()
                target = URL(URL(target), location).toString()
                return@repeat
            }
            if (code !in 200..299) { conn.disconnect(); error("HTTP $code") }
            // This is -1 when the server sends no length, so onProgress can receive total = -1.
            val total = conn.contentLengthLong
            try {
                conn.inputStream.use { input ->
                    dst.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // The callback runs on the calling thread once per buffer read, with
                            // the running byte count.
                            onProgress(done, total)
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
            return
        }
        error("Muitos redirecionamentos")
    }

    @Throws(IOException::class)
    fun getText(url: String, timeout: Int = 15_000): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = timeout
            readTimeout = timeout
            // Unlike download, getText relies on the connection's built-in redirect following.
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", USER_AGENT)
            setRequestProperty("Accept", "application/vnd.github+json")
        }
        return try {
            val code = conn.responseCode
            // error() throws IllegalStateException here, which is not an IOException.
            if (code !in 200..299) error("HTTP $code")
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}

/*
 * Describes an installed driver's directory, library file, metadata and kind; minApi defaults to
 * zero.
 */
package com.calrelix.bonfire.drivers

import java.io.File

data class InstalledDriver(
    val dir: File,
    val name: String,
    val description: String,
    val version: String,
    val author: String,
    val library: File,
    val kind: DriverKind,
    val minApi: Int = 0,
)

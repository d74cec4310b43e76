/*
 * Holds one release asset's name, URL and size as a value.
 */
package com.calrelix.bonfire.drivers

data class DriverAsset(
    val name: String,
    val url: String,
    val size: Long,
)

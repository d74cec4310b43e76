/*
 * Ties a tagged, dated release and its assets to its DriverSource.
 */
package com.calrelix.bonfire.drivers

data class DriverRelease(
    val source: DriverSource,
    val tag: String,
    val title: String,
    val date: String,
    val assets: List<DriverAsset>,
)

/*
 * Immutable value that pairs a string id and a Quad with a color int.
 */
package com.welnolin.idcheckio.sdk.bean

data class DebugMask(val id: String, val quad: Quad, val color: Int)

/*
 * Pairs a progress percentage with whether to show it.
 */
package com.welnolin.idcheckio.sdk.bean

data class Progress(val progressPercent: Int, val show: Boolean)

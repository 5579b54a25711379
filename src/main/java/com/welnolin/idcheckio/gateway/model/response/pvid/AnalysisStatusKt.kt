@file:JvmName("AnalysisStatusKt")

package com.welnolin.idcheckio.gateway.model.response.pvid

/**
 * Keys corresponding to API values of [AnalysisStatus]
 */
@Suppress("ClassName")
private const val KEY_OK = "OK"
/**
 * These keys must stay identical to the AnalysisStatus SerializedName strings they mirror.
 */
private const val KEY_IN_PROGRESS = "IN_PROGRESS"
private const val KEY_MANUAL_IN_PROGRESS = "MANUAL_IN_PROGRESS"
private const val KEY_LIVENESS_IN_PROGRESS = "LIVENESS_IN_PROGRESS"
private const val KEY_VIDEOSCAN_IN_PROGRESS = "VIDEOSCAN_IN_PROGRESS"
private const val KEY_ERROR = "ERROR"

@file:JvmName("TaskStatusKt")

package com.welnolin.idcheckio.gateway.model.response

/**
 * Keys corresponding to API values of [TaskStatus]
 */
@Suppress("ClassName")

private const val KEY_SUBMITTED = "SUBMITTED"
/**
 * Each key must match the corresponding TaskStatus SerializedName exactly, or comparisons against
 * API strings silently fail.
 */
private const val KEY_STARTED = "STARTED"
private const val KEY_MANUAL_ANALYSIS_STARTED = "MANUAL_ANALYSIS_STARTED"
private const val KEY_LIVENESS_STARTED = "LIVENESS_STARTED"
private const val KEY_EMRTD_STARTED = "EMRTD_STARTED"
private const val KEY_VIDEOSCAN_STARTED = "VIDEOSCAN_STARTED"
private const val KEY_ENDED = "ENDED"
private const val KEY_CORRELATION_SEARCH_STARTED = "CORRELATION_SEARCH_STARTED"
private const val KEY_FAILED = "FAILED"

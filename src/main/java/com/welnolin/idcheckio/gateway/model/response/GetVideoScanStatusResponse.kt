/*
 * Holds the video scan error message and the separate session statuses for the recto and verso
 * sides, alongside private string keys for SessionStatus API values.
 */
@file:JvmName("GetVideoScanStatusResponseKt")

package com.welnolin.idcheckio.gateway.model.response

data class GetVideoScanStatusResponse(
    val errorMessage: String?,
    val sessionRectoStatus: SessionStatus?,
    val sessionVersoStatus: SessionStatus?
)

/**
 * Keys corresponding to API values of [SessionStatus]
 */
@Suppress("ClassName")
private const val KEY_WAITING = "WAITING"
private const val KEY_IN_PROGRESS = "IN_PROGRESS"
private const val KEY_FINISHED_OK = "FINISHED_OK"
private const val KEY_FINISHED_ERROR = "FINISHED_ERROR"

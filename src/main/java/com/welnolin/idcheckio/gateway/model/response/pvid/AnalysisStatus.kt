/*
 * Maps the API's analysis status strings onto six enum constants through Gson; JvmName sets the
 * Java class name that holds this file's private key constants.
 */
@file:JvmName("AnalysisStatusKt")

package com.welnolin.idcheckio.gateway.model.response.pvid

import com.google.gson.annotations.SerializedName

/**
 * Enum defining analysis status
 */
@Suppress("ClassName")
enum class AnalysisStatus(private val value : String) {

    /**
     * Each constant's SerializedName, constructor value and name are identical, so a constant's
     * toString matches the JSON it was read from.
     */
    @SerializedName("OK")
    OK("OK"),

    @SerializedName("IN_PROGRESS")
    IN_PROGRESS("IN_PROGRESS"),

    @SerializedName("MANUAL_IN_PROGRESS")
    MANUAL_IN_PROGRESS("MANUAL_IN_PROGRESS"),

    @SerializedName("LIVENESS_IN_PROGRESS")
    LIVENESS_IN_PROGRESS("LIVENESS_IN_PROGRESS"),

    @SerializedName("VIDEOSCAN_IN_PROGRESS")
    VIDEOSCAN_IN_PROGRESS("VIDEOSCAN_IN_PROGRESS"),

    @SerializedName("ERROR")
    ERROR("ERROR");

    override fun toString(): String {
        return value
    }
}

/**
 * Keys corresponding to API values of [AnalysisStatus]
 */
@Suppress("ClassName")
private const val KEY_OK = "OK"
/**
 * Each key holds the same text as its constant's SerializedName; for example, KEY_IN_PROGRESS
 * equals "IN_PROGRESS".
 */
private const val KEY_IN_PROGRESS = "IN_PROGRESS"
private const val KEY_MANUAL_IN_PROGRESS = "MANUAL_IN_PROGRESS"
private const val KEY_LIVENESS_IN_PROGRESS = "LIVENESS_IN_PROGRESS"
private const val KEY_VIDEOSCAN_IN_PROGRESS = "VIDEOSCAN_IN_PROGRESS"
private const val KEY_ERROR = "ERROR"

/*
 * Maps the API's task status strings onto nine enum constants through Gson; each constant's
 * SerializedName, constructor value and name are the same text, and toString and the public value
 * both return it. JvmName fixes the Java class name that holds this file's top-level constants.
 */
@file:JvmName("TaskStatusKt")

package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Enum defining tasks status
 */
@Suppress("ClassName")
enum class TaskStatus(val value: String) : Serializable {
    @SerializedName("SUBMITTED")
    SUBMITTED("SUBMITTED"),

    @SerializedName("STARTED")
    STARTED("STARTED"),

    @SerializedName("MANUAL_ANALYSIS_STARTED")
    MANUAL_ANALYSIS_STARTED("MANUAL_ANALYSIS_STARTED"),

    @SerializedName("LIVENESS_STARTED")
    LIVENESS_STARTED("LIVENESS_STARTED"),

    @SerializedName("EMRTD_STARTED")
    EMRTD_STARTED("EMRTD_STARTED"),

    @SerializedName("VIDEOSCAN_STARTED")
    VIDEOSCAN_STARTED("VIDEOSCAN_STARTED"),

    @SerializedName("ENDED")
    ENDED("ENDED"),

    @SerializedName("CORRELATION_SEARCH_STARTED")
    CORRELATION_SEARCH_STARTED("CORRELATION_SEARCH_STARTED"),

    @SerializedName("FAILED")
    FAILED("FAILED");

    /**
     * Returns value, so STARTED prints as "STARTED", the same text as the JSON it was read from.
     */
    override fun toString(): String {
        return this.value
    }
}

/**
 * Keys corresponding to API values of [TaskStatus]
 */
@Suppress("ClassName")

private const val KEY_SUBMITTED = "SUBMITTED"
/**
 * Each key holds the same text as the SerializedName of the constant it is named after.
 */
private const val KEY_STARTED = "STARTED"
private const val KEY_MANUAL_ANALYSIS_STARTED = "MANUAL_ANALYSIS_STARTED"
private const val KEY_LIVENESS_STARTED = "LIVENESS_STARTED"
private const val KEY_EMRTD_STARTED = "EMRTD_STARTED"
private const val KEY_VIDEOSCAN_STARTED = "VIDEOSCAN_STARTED"
private const val KEY_ENDED = "ENDED"
private const val KEY_CORRELATION_SEARCH_STARTED = "CORRELATION_SEARCH_STARTED"
private const val KEY_FAILED = "FAILED"

package com.welnolin.idcheckio.gateway.model.response.pvid

import com.google.gson.annotations.SerializedName

/**
 * Enum defining analysis status
 */
@Suppress("ClassName")
enum class AnalysisStatus(private val value : String) {

    /**
     * Gson uses these annotations; an unrecognised server value deserializes to null.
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

    /**
     * Returns the wire string, matching the SerializedName for each constant.
     */
    override fun toString(): String {
        return value
    }
}

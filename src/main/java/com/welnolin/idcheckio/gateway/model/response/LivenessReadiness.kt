/*
 * Maps the API's face-availability strings for the liveness check onto enum constants through
 * Gson, and toString returns the same string.
 */
package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

/**
 * Enum defining whether a face is available for the liveness check
 */
@Suppress("ClassName")
enum class LivenessReadiness(private val value: String) {
    @SerializedName("FACE_OK")
    FACE_OK("FACE_OK"),

    @SerializedName("NO_FACE_ON_DOCUMENT")
    NO_FACE_ON_DOCUMENT("NO_FACE_ON_DOCUMENT"),

    @SerializedName("NO_FACE_ON_THIS_SIDE")
    NO_FACE_ON_THIS_SIDE("NO_FACE_ON_THIS_SIDE"),

    @SerializedName("NO_FACE_DETECTED")
    NO_FACE_DETECTED("NO_FACE_DETECTED");

    /**
     * Returns the wire text, so NO_FACE_DETECTED.toString() gives "NO_FACE_DETECTED".
     */
    override fun toString(): String {
        return this.value
    }
}

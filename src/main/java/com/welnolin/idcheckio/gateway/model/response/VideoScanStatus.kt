/*
 * Maps the API's two video scan availability strings onto enum constants through Gson; toString
 * returns the same string the API sent.
 */
package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Enum defining the current status of video scan
 */
enum class VideoScanStatus(private val value: String) : Serializable {
    @SerializedName("AVAILABLE")
    AVAILABLE("AVAILABLE"),

    @SerializedName("UNAVAILABLE")
    UNAVAILABLE("UNAVAILABLE");

    override fun toString(): String {
        return this.value
    }
}

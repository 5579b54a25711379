package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Enum defining which part of a document an image shows
 */
enum class ImagePart(private val value: String) : Serializable {
    /**
     * Gson reads and writes this annotation value; the constructor value only feeds toString.
     */
    @SerializedName("RECTO")
    RECTO("RECTO"),

    @SerializedName("VERSO")
    VERSO("VERSO"),

    @SerializedName("OTHER")
    OTHER("OTHER");

    /**
     * Returns the API string, so callers building requests get the wire value.
     */
    override fun toString(): String {
        return this.value
    }
}

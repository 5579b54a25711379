package com.welnolin.idcheckio.gateway.model.response.pvid

import com.google.gson.annotations.SerializedName

/**
 * Enum defining the type of a captured image: an ID document or a liveness capture
 */
enum class DocType(private val value : String) {
    /**
     * Gson reads this annotation for JSON mapping; the constructor value is used only by toString.
     */
    @SerializedName("ID")
    ID("ID"),

    @SerializedName("LIVENESS")
    LIVENESS("LIVENESS");

    override fun toString(): String {
        return this.value
    }
}

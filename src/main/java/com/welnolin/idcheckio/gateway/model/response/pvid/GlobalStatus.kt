/*
 * Defines the overall status values a report summary carries; Gson maps each constant to the JSON
 * text named by its @SerializedName key declared below.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.google.gson.annotations.SerializedName

    enum class GlobalStatus(private val value: String) {
        @SerializedName(KEY_NONE) NONE("NONE"),
        @SerializedName(KEY_OK) OK("OK"),
        @SerializedName(KEY_WARN) WARN("WARN"),
        @SerializedName(KEY_ERROR) ERROR("ERROR"),
        @SerializedName(KEY_OBSOLETE) OBSOLETE("OBSOLETE");
    
        /**
         * Returns the wire text, which equals the constant name for every entry.
         */
        override fun toString(): String {
            return value
        }
    }

    /**
     * Annotation arguments must be compile-time constants, hence const; file-private still works
     * because the enum shares this file.
     */
    private const val KEY_NONE : String ="NONE"
    private const val KEY_OK : String ="OK"
    private const val KEY_WARN : String ="WARN"
    private const val KEY_ERROR : String ="ERROR"
    private const val KEY_OBSOLETE : String ="OBSOLETE"

/*
 * Lists the image-quality problems an ImageQualityIssuesCISApi can report, each tied by
 * @SerializedName to the exact JSON text Gson reads and writes.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.google.gson.annotations.SerializedName

    enum class Issue(private val value: String) {
        @SerializedName("TRUNCATED_MRZ") TRUNCATED_MRZ("TRUNCATED_MRZ"),
        @SerializedName("HETEROGENEOUS_MRZ") HETEROGENEOUS_MRZ("HETEROGENEOUS_MRZ"),
        @SerializedName("TRUNCATED_DOCUMENT") TRUNCATED_DOCUMENT("TRUNCATED_DOCUMENT"),
        @SerializedName("PICTURE_RESOLUTION_INSUFFISCIENT_OCR") PICTURE_RESOLUTION_INSUFFISCIENT_OCR("PICTURE_RESOLUTION_INSUFFISCIENT_OCR"),
        @SerializedName("PICTURE_BLURRED_WARN") PICTURE_BLURRED_WARN("PICTURE_BLURRED_WARN"),
        @SerializedName("PICTURE_BLURRED_ERROR") PICTURE_BLURRED_ERROR("PICTURE_BLURRED_ERROR"),
        @SerializedName("PICTURE_COLOR_GREY_OR_BW") PICTURE_COLOR_GREY_OR_BW("PICTURE_COLOR_GREY_OR_BW");
    
        /**
         * Returns the same text as the serialized name, so string output shows the wire value.
         */
        override fun toString(): String {
            return value
        }
    }

package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

/**
 * Set if you want to control what analyses to launch.
 */
data class Extraction(
    /**
     * Enable this for official ID cards and passports to extract all the fields from the MRZ.
     * (Minimum quality: on-card MRZ only)
     */
    val codeline: DataRequirement,

    val face: FaceDetection
) : Serializable

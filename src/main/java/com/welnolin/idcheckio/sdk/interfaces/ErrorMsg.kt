package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Class used as argument of [IdcheckioInteraction.ERROR]
 */
@Keep
data class ErrorMsg(

    /**
     * Cause of the error
     */
    val cause: IdcheckioErrorCause,

    /**
     * Short description of the error
     */
    val details: String,

    /**
     * Complete description of the error
     */
    val message: String?,

    /**
     * Subcause of the error (cause is more general)
     */
    val subCause: IdcheckioSubCause? = null

) : Serializable

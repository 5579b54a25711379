package com.welnolin.idcheckio.gateway.model.response

/**
 * Fields without defaults are nullable and must be null-checked; the last four default to false or
 * null when omitted by the caller.
 */
data class DocumentResponse(
    val folderUid: String?,
    val documentUid: String?,
    val emrtdStatus: EmrtdStatus?,
    val videoScanStatus: VideoScanStatus?,
    val imageParts: List<ImagePart>?,
    val livenessReadiness: LivenessReadiness?,
    val qualityOk: Boolean?,
    val securityCheckErrors: List<Int>?,
    /**
     * Indicates if the document can be considered eligible for IPS or not
     */
    val ipsEligibility: Boolean?,
    val otherSideNeeded: Boolean = false,
    val customerConf: CustomerConfiguration? = null,
    val subType: String? = null,
    /**
     * Indicates whether the document has expired.
     * A value of `true` signifies that the document is no longer valid.
     */
    val docExpired: Boolean = false,
    /**
     * Indicates whether the document was rejected by the model.
     */
    val modelRejected: Boolean = false
)

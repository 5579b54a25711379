package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal.TOKEN
import com.welnolin.idcheckio.sdk.bean.EnumParameters.INTEGRITY_CHECK
import com.welnolin.idcheckio.sdk.bean.EnumParameters.ONLINE_CONFIG
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SCAN_BOTH_SIDES
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SIDE_1_EXTRACTION
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SIDE_2_EXTRACTION
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

/**
 * Return true if the document liveness of the [IntegrityCheck] parameter is enabled.
 */
fun isVideoScanUsed(captureParams: CaptureParams?): Boolean =
    (captureParams?.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck).docLiveness

/**
 * Return the [IntegrityCheck] parameter of this [CaptureParams].
 */
val CaptureParams.integrityCheck
    get() = getParameterOrDefault(INTEGRITY_CHECK) as IntegrityCheck

/**
 * Return true if the [SCAN_BOTH_SIDES] is not disabled.
 */
fun CaptureParams.shouldScanSecondSide(): Boolean =
    (getParameterOrDefault(SCAN_BOTH_SIDES) as Forceable) != Forceable.DISABLED

/**
 * Return true if the [SCAN_BOTH_SIDES] is ENABLED, meaning that the 2nd side to scan is skippable.
 */
val CaptureParams.isSide2Skippable
    get() = (getParameterOrDefault(SCAN_BOTH_SIDES) as Forceable) == Forceable.ENABLED

/**
 * Return [CaptureParams] prepared for side 1 scan.
 */
fun buildSide1Params(baseParams: CaptureParams): CaptureParams {
    // The base params are copied so the caller's object keeps SCAN_BOTH_SIDES and
    // SIDE_2_EXTRACTION for the later side 2 step.
    return baseParams.copy().also { params ->
        params.addParameter(SCAN_BOTH_SIDES, Forceable.DISABLED)
        // Side 2 extraction is dropped so a single-side scan carries only the side 1 settings.
        params.removeParameter(SIDE_2_EXTRACTION)
    }
}

/**
 * Return [CaptureParams] prepared for side 2 scan.
 */
fun buildSide2Params(baseParams: CaptureParams): CaptureParams {
    // Side 2 reuses the single-side flow: its extraction settings are moved into SIDE_1_EXTRACTION
    // and scanning both sides is disabled.
    return baseParams.copy().also { params ->
        params.addParameter(SCAN_BOTH_SIDES, Forceable.DISABLED)
        // This is read from baseParams, not the copy, because the copy's SIDE_2_EXTRACTION is
        // removed just below.
        val side2Extractions = baseParams.getParameterOrDefault(SIDE_2_EXTRACTION) as Extraction
        params.addParameter(SIDE_1_EXTRACTION, side2Extractions)
        params.removeParameter(SIDE_2_EXTRACTION)
    }
}

/**
 * Return [CaptureParams] prepared for video scan.
 */
fun buildVideoScanParams(baseParams: CaptureParams): CaptureParams {
    // Only the copy is switched to VIDEOIDSCAN; baseParams keeps its own documentStepType.
    return baseParams.copy().also { params ->
        params.documentStepType = DocumentStepType.VIDEOIDSCAN
        params.addExtraParameter(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION, true)
    }
}

/**
 * Stores the given [token] into extra parameters.
 */
internal fun CaptureParams.storeFalconToken(token: String?) {
    // A null token fails here with IllegalArgumentException rather than being stored and surfacing
    // later as a missing token.
    addExtraParameter(TOKEN, requireNotNull(token) { "The returned Falcon Token is null! Abnormal." })
}

/**
 * Retrieve from the [CaptureParams] current extra parameters the token returned by Falcon.
 * Can be nullable.
 */
internal fun CaptureParams.getFalconToken() = getExtraParameterOrDefault(TOKEN) as String?

/**
 * Return the OnlineConfig defined in this [CaptureParams].
 * If not defined, add a new OnlineConfig and return it.
 */
internal fun CaptureParams.getOrCreateOnlineConfig(): OnlineConfig =
    if (!isParameterPresent(ONLINE_CONFIG)) {
        // The new config is stored before being returned, so later changes made by the caller are
        // seen through these params.
        OnlineConfig().also { config -> addParameter(ONLINE_CONFIG, config) }
    } else {
        getParameterOrDefault(ONLINE_CONFIG) as OnlineConfig
    }

/**
 * Unlike getOrCreateOnlineConfig, this never adds a parameter and returns null when ONLINE_CONFIG
 * is absent.
 */
fun CaptureParams.getOnlineConfig(): OnlineConfig? {
    return if (!isParameterPresent(ONLINE_CONFIG)) {
        null
    } else {
        getParameterOrDefault(ONLINE_CONFIG) as OnlineConfig
    }
}

/**
 * Return the CISType contains in the [CaptureParams].
 * If none, get the DocumentType carried and return it CISType.
 */
internal fun getCisTypeFrom(captureParams: CaptureParams?): CISType? {
    // The safe cast gives null for a missing or non-OnlineConfig value, so the document type's
    // CISType is then used.
    val cisType = (captureParams?.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as? OnlineConfig)?.cisType
    if (cisType == null) {
        // Still null when captureParams itself is null.
        return captureParams?.documentType?.cisType
    }
    return cisType
}

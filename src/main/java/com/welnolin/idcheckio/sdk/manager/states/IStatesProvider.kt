/*
 * Declares the mutable state one session keeps: customer configuration, latest result, image
 * parts, retry counters, side tracking and status flags. Implementers store every value. The
 * interface itself derives only currentSideIndex, and it reads it from currentlyOnFirstSide, so
 * the two cannot disagree.
 */
package com.welnolin.idcheckio.sdk.manager.states

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageQualityStatus

interface IStatesProvider {
    /**
     * This has no backing field and is recomputed on each read. A currentlyOnFirstSide of true
     * gives 0 and false gives 1, so only these two values ever occur.
     */
    val currentSideIndex get() = if (currentlyOnFirstSide) 0 else 1

    var customerConfiguration: CustomerConfiguration
    var latestIdcheckioResult: IdcheckioResult?
    var imageParts: List<ImagePart>?
    var treatedImageParts: MutableSet<ImagePart>
    /**
     * The values are mutable sets, so callers can add codes for a key in place without reassigning
     * the whole map.
     */
    var sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>>
    var onlineContext: OnlineContext?
    var bioLivenessStatus:LivenessStatus?
    var docExpired: Boolean
    var subType: String?
    var realm: String?
    var isFastCheckQualityOk: Boolean?
    var isIpsDocumentEligible: Boolean?
    var alreadyDoneRetries: Int
    var sessionRetriesDone: Int
    var documentQualityStatus: ImageQualityStatus?

    var mustScanSecondSideFromParams: Boolean
    var secondSideCis: Boolean?
    var emrtdStatus: EmrtdStatus?

    var documentIsOneSided: Boolean
    var shouldUseVideoScanFallback: Boolean
    var modelRejected: Boolean
    var currentlyOnFirstSide: Boolean
    var currentlyOnLine: Boolean
    var userDecidedToSkipSide2: Boolean
    var didUserAskForUpload: Boolean
    var videoScanStatus: VideoScanStatus?

    fun useEmrtd(): Boolean
}

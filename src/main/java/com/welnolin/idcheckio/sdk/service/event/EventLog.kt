/*
 * Holds mutable analytics for one capture session, set field by field; almost every field starts
 * as null or false until it is assigned.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

/**
 * We are going to add to this object event during the capture.
 * We are going to setup attributes with data captured.
 */
class EventLog {
    var sessionHasCrashed = false

    var deviceModel: String? = null
    /**
     * The only fixed field; it cannot be reassigned.
     */
    val operatingSystem: String = "Android"
    var fatalError: ErrorMsg? = null

    var documentType: String? = null
    var captureType: EventCaptureType? = null
    var cisDocumentUid: String? = null
    var cisType: String? = null
    var clientId: String? = null // App Id

    var currentStep: Step? = null

    /**
     * Nullable, so an unset time differs from a time of zero.
     */
    var captureStartedTime: Long? = null
    var captureEndedTime: Long? = null

    /**
     * One slot per capture stage, which stays null until that stage's step is assigned.
     */
    var stepSide1: EventStep? = null
    var stepSide2: EventStep? = null
    var stepLiveness: EventStep? = null
    var stepEmrtd: EventStep? = null
    var stepDocLivenessSide1: EventStep? = null
    var stepDocLivenessSide2: EventStep? = null
    var stepUpload: EventStep? = null

    var didUserLeave: Boolean = false

    var captureDuration: Float? = null
    var emrtdInfo: String? = null
    var emrtdStatus: EmrtdStatus? = null
    var docLivenessStatus: VideoScanStatus? = null
    var integrityCheck: IntegrityCheck? = null
}

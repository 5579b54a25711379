/*
 * Holds the session state in plain fields with starting values. Values not yet known start as
 * null, while flags start false and counters start at zero. The one exception is
 * currentlyOnFirstSide, which starts true, so currentSideIndex begins at 0. The class implements
 * Serializable so the whole state can be written out with Java serialization, which works only if
 * every stored non-null value is itself serializable.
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
import java.io.Serializable

class StatesProvider: IStatesProvider, Serializable {
    override var subType: String? = null
    override var realm: String? = null
    override var userDecidedToSkipSide2: Boolean = false
    override var isFastCheckQualityOk: Boolean? = null
    override var isIpsDocumentEligible: Boolean? = null
    override var alreadyDoneRetries: Int = 0
    override var sessionRetriesDone: Int = 0
    override var videoScanStatus: VideoScanStatus? = null
    override var shouldUseVideoScanFallback: Boolean = false
    override var modelRejected: Boolean = false
    override var currentlyOnFirstSide: Boolean = true
    override var didUserAskForUpload: Boolean = false
    override var currentlyOnLine: Boolean = false
    override var docExpired: Boolean = false
    override var latestIdcheckioResult: IdcheckioResult? = null
    override var secondSideCis: Boolean? = null
    override var mustScanSecondSideFromParams: Boolean = false
    /**
     * This starts from a default-constructed configuration rather than null, so the property is
     * usable before any configuration is assigned.
     */
    override var customerConfiguration: CustomerConfiguration = CustomerConfiguration()
    override var treatedImageParts: MutableSet<ImagePart> = mutableSetOf()
    /**
     * The map starts empty. A get on an absent key returns null, so the inner set for a key must
     * be created before codes are added to it.
     */
    override var sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>> = mutableMapOf()
    override var bioLivenessStatus: LivenessStatus? = null
    override var imageParts: List<ImagePart>? = null
    override var onlineContext: OnlineContext? = null
    override var documentIsOneSided = false
    override var documentQualityStatus: ImageQualityStatus? = null
    override var emrtdStatus: EmrtdStatus? = null

    /**
     * Only EmrtdStatus.AVAILABLE gives true. Null, which is the starting value, and every other
     * status give false.
     */
    override fun useEmrtd() = emrtdStatus == EmrtdStatus.AVAILABLE
}

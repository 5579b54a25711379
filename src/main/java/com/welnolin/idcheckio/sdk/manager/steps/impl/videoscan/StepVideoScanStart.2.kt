package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.model.response.isEmrtdStatusConsideredAvailable
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.isVideoScanUsed
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider

/**
 * Video scan applies only when the capture params enable it, the eMRTD status is not considered
 * available, and the server reports the video scan as AVAILABLE.
 */
internal fun isVideoScanUsed(captureParams: CaptureParams?, statesProvider: IStatesProvider): Boolean {
    return captureParams.isVideoScanUsed() &&
        !statesProvider.emrtdStatus.isEmrtdStatusConsideredAvailable() &&
        statesProvider.videoScanStatus == VideoScanStatus.AVAILABLE
}

/**
 * Returns the first part, in list order, not yet treated; null when the list is null, empty, or
 * every part is already in the set.
 */
internal fun determineImagePart(imageParts: List<ImagePart>?, treatedImageParts: Set<ImagePart>): ImagePart? {
    return imageParts
        ?.filter { !treatedImageParts.contains(it) }
        ?.getOrNull(0)
}

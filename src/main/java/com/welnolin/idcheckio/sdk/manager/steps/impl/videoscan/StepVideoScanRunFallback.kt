package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider

/**
 * Video scan capture step, used when video scan is enabled and the fallback is requested.
 */
class StepVideoScanRunFallback(
    captureParams: CaptureParams,
    commandRegistrar: ICommandRegistrar,
    msgHandler: IMsgHandler
) : StepVideoScanRun(captureParams, commandRegistrar, msgHandler) {

    /**
     * Inverse of the parent's test: accepted only when video scan is used and the fallback is
     * requested, so the two steps never both accept.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) && statesProvider.shouldUseVideoScanFallback
    }
}

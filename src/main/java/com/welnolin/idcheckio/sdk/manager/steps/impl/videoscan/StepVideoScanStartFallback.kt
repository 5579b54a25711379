/*
 * Runs the same video scan start as StepVideoScanStart, reusing its execute, but only once the
 * fallback flag is set. The parent's onLeaveStepIfSkipped sets that flag when the scan was
 * AVAILABLE yet the parent step was skipped. This variant shows no end-of-capture mask. When it is
 * itself skipped, it neither changes the flag nor adds session errors.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler

@Suppress("LongParameterList")
class StepVideoScanStartFallback(
    captureParams: CaptureParams,
    statesProvider: IStatesProvider,
    falconTokenStorer: FalconTokenStorer,
    stepFinishedHandler: StepFinishedHandler,
    documentRepository: DocumentRepository,
    onlineContext: OnlineContext?,
    cisManager: CisManager?,
    commandRegistrar: ICommandRegistrar,
    activityProvider: ActivityProvider,
    msgHandler: IMsgHandler
) : StepVideoScanStart(
    captureParams,
    statesProvider,
    falconTokenStorer,
    stepFinishedHandler,
    documentRepository,
    onlineContext,
    cisManager,
    commandRegistrar,
    activityProvider,
    msgHandler
) {

    /**
     * Same isVideoScanUsed check as the parent but with the fallback flag required true, the exact
     * complement of the parent's flag condition.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(this.captureParams, statesProvider)
                && statesProvider.shouldUseVideoScanFallback
    }

    /**
     * The parent raises the end-of-capture mask before choosing a side; here execute goes straight
     * to side selection.
     */
    override fun showThanks() {
        // Do nothing.
    }

    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        // Do nothing.
    }
}

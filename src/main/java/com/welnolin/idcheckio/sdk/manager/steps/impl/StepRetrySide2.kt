/*
 * Retry step for the second side of a document: it runs the parent retry step's execute, then
 * picks which scan step to return to, and on leaving it records the outcome in the event log and
 * the shared retry state. An expired document sends the flow back to SIDE_1_SCAN, clears the retry
 * count and reports a session retry. Otherwise side 2 is rescanned, the event log's retry number
 * grows and an integrity retry is reported.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

open class StepRetrySide2(captureParams: CaptureParams?, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry) : StepRetrySide1(captureParams, msgHandler, statesProvider, stepFinishedHandler, retry) {

    /**
     * Starts at SIDE_2_SCAN and is reassigned on every execute, so gotoStep reflects the most
     * recent execution.
     */
    private var goToStep = StepId.SIDE_2_SCAN

    override val gotoStep: StepId
        get() = this.goToStep

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        super.execute(coroutineScopeProvider)
        // An expired document restarts the capture from the first side
        goToStep = if (isDocumentExpired()) {
            StepId.SIDE_1_SCAN
        } else {
            StepId.SIDE_2_SCAN
        }
    }

    override fun onLeaveStepIfExecuted() {
        if (isDocumentExpired()) {
            EventLogService.useScope { stepSide2(false) }
            // Clears the shared retry count because the capture starts over from the first side.
            statesProvider.alreadyDoneRetries = 0
            retry.onSessionRetryExecuted()
        } else {
            EventLogService.increaseCurrentRetryNb()
            retry.onIntegrityRetryExecuted()
        }
    }

    /**
     * Here the reset goes to the statesProvider passed in, which shadows the inherited property.
     * Side 2 is logged as not done, and any quality issue is stored.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        EventLogService.useScope { stepSide2(false) }
        statesProvider.alreadyDoneRetries = 0
        storeQualityIssueIfAny()
    }

}

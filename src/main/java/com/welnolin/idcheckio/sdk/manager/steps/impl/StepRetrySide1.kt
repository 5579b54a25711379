/*
 * Handles a retry after the first side of a document was scanned, either by ending the session
 * with an error or by prompting the user to capture again. The step applies when the document is
 * expired, has a rejected model or is ineligible, or when the base retry step accepts it. execute
 * checks the retry and session-retry budgets in statesProvider, updates its counters and raises a
 * prompt through msgHandler. The leave hooks reset or record the retry count, depending on whether
 * the step was skipped or executed.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Retry step for the 1st page
 */
open class StepRetrySide1(
    captureParams: CaptureParams?,
    val msgHandler: IMsgHandler,
    val statesProvider: IStatesProvider,
    stepFinishedHandler: StepFinishedHandler,
    val retry: IRetry
) : StepBaseRetry(
    captureParams,
    msgHandler,
    statesProvider,
    stepFinishedHandler,
    retry
) {
    /**
     * After the retry prompt, the flow returns to the first-side scan.
     */
    override val gotoStep = StepId.SIDE_1_SCAN

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isDocumentExpired() || isModelRejected() || isDocumentIneligible() || super.acceptPrerequisiteInSteps(statesProvider)
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val isRemainingRetries = areRemainingRetries(statesProvider)
        val isRemainingSessionRetries = areRemainingSessionRetries(statesProvider)
        when {
            // An error is raised only when at least one budget is spent. If none of the three
            // document conditions holds, execution falls through to the prompt below.
            !isRemainingSessionRetries || !isRemainingRetries -> {
                // The checks run in a fixed priority: ineligible, then model rejected, then
                // expired. An ineligible document that is also expired therefore reports
                // PVID_NOT_ELIGIBLE.
                if (isDocumentIneligible()) {
                    stepFinishedHandler?.onStepFinishedWithError(
                        IdcheckioError.PVID_NOT_ELIGIBLE,
                        "The document is not eligible for a PVID session.",
                        IdcheckioError.PVID_NOT_ELIGIBLE.name
                    )
                    return
                }

                if (isModelRejected()) {
                    stepFinishedHandler?.onStepFinishedWithError(
                        IdcheckioError.MODEL_REJECTED,
                        "This document model is not accepted.",
                        IdcheckioError.MODEL_REJECTED.name
                    )
                    return
                }

                if (isDocumentExpired()) {
                    stepFinishedHandler?.onStepFinishedWithError(
                        IdcheckioError.ANALYSIS_EXPIRED_DOC,
                        "Your document has expired, please submit a valid document.",
                        IdcheckioError.ANALYSIS_EXPIRED_DOC.name
                    )
                    return
                }
            }
        }
        // A rejected model, an ineligible document or an expired document uses up both the
        // per-side retry count and the session retry count. Any other retry increments only
        // alreadyDoneRetries.
        val msgEnum: EnumMsg = when {
            isModelRejected() || isDocumentIneligible() -> {
                statesProvider.alreadyDoneRetries++
                statesProvider.sessionRetriesDone++
                EnumMsg.PROMPT_RETRY_MODEL_REJECTED
            }
            isDocumentExpired() -> {
                statesProvider.alreadyDoneRetries++
                statesProvider.sessionRetriesDone++
                EnumMsg.PROMPT_RETRY_DOC_EXPIRED
            }
            else -> {
                statesProvider.alreadyDoneRetries++
                EnumMsg.PROMPT_RETRY
            }
        }
        // The stored result is cleared before the prompt is raised.
        statesProvider.latestIdcheckioResult = null
        msgHandler.raiseMsg(msgEnum, this)
    }

    /**
     * When the step is skipped, a side-1 event is logged with false, the per-side retry count is
     * reset to 0, and any quality issue is stored.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        EventLogService.useScope {
            stepSide1(false)
        }
        statesProvider.alreadyDoneRetries = 0
        storeQualityIssueIfAny()
    }

    /**
     * When the step has run, the event log's retry number is incremented and the retry object is
     * notified of an integrity retry.
     */
    override fun onLeaveStepIfExecuted() {
        EventLogService.increaseCurrentRetryNb()
        retry.onIntegrityRetryExecuted()
    }
}

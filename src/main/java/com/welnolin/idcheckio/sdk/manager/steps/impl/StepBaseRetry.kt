package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.result.ImageQualityStatus
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureOrFallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap

/** Base class for distinguishing if a retry is possible or not */
abstract class StepBaseRetry(
	captureParams: CaptureParams?,
	private val msgHandler: IMsgHandler,
	private val statesProvider: IStatesProvider,
	protected val stepFinishedHandler: StepFinishedHandler,
	private val retry: IRetry
) : Step(captureParams), SuccessOrFailureOrFallback {
	abstract val gotoStep: StepId
	override val requireOnLine: Boolean = false
	override val requirePipes = false
	/**
	 * Built once per instance; only the UI module is needed.
	 */
	override val moduleRequirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
		put(EnumModule.UI, ModuleRequirement.NEEDED)
	}

	/**
	 * A retry needs retries left, no IPS session, and at least one reason: bad fast-check quality,
	 * a security error on this side, unavailable liveness, or an eMRTD status eligible to retry.
	 */
	override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
		return areRemainingRetries(statesProvider) &&
			statesProvider.onlineContext?.ipsSession != true &&
			(
				// Retry for quality issue
				statesProvider.isFastCheckQualityOk == false ||
					// Retry for security error on the current side
					hasSideSecurityError() ||
					// Retry if our liveness status is unavailable
					statesProvider.bioLivenessStatus == LivenessStatus.UNAVAILABLE ||
					// Retry if the eMRTD status allows it
					statesProvider.emrtdStatus?.isEligibleToRetry() ?: false
				)
	}

	/** True only if the document has been rejected by the model AND the document is the first side */
	protected fun isModelRejected(): Boolean = statesProvider.modelRejected && statesProvider.currentlyOnFirstSide

	/** True only if the document has been considered ineligible AND the document is the first side */
	protected fun isDocumentIneligible(): Boolean = statesProvider.isIpsDocumentEligible == false && statesProvider.currentlyOnFirstSide

	/** Check if any security error */
	private fun hasSideSecurityError(): Boolean {
		// A side with no entry in the map counts as having no security error.
		val currentSideIndex = statesProvider.currentSideIndex
		return statesProvider.sideIndexToSecurityCheckErrors[currentSideIndex]?.isNotEmpty() ?: false
	}

	protected fun isDocumentExpired(): Boolean {
		return statesProvider.docExpired
	}

	/**
	 * The first capture counts as one try, so with maxTriesQualityIssues of 3 a retry is offered
	 * while alreadyDoneRetries is 0 or 1; a value of 1 or less never allows a retry.
	 */
	protected fun areRemainingRetries(statesProvider: IStatesProvider): Boolean = statesProvider.alreadyDoneRetries < (statesProvider.customerConfiguration.maxTriesQualityIssues - 1)

	/**
	 * Same limit as areRemainingRetries but counted on sessionRetriesDone.
	 */
	protected fun areRemainingSessionRetries(statesProvider: IStatesProvider) = statesProvider.sessionRetriesDone < (statesProvider.customerConfiguration.maxTriesQualityIssues - 1)

	/** Store the quality issue of the current side, if any. */
	protected fun storeQualityIssueIfAny() {
		// Returning here keeps a truncated-document status already set, so a later fast-check
		// result cannot overwrite it.
		if (ImageQualityStatus.TRUNCATED_DOCUMENT == statesProvider.documentQualityStatus) return // do not clear the quality status error if already set truncated document error
		val securityCheckEngine = ManageSecurityCheck()
		// A security check error on the current side takes priority over the fast-check quality
		// result.
		if (securityCheckEngine.isErrorFound(statesProvider.sideIndexToSecurityCheckErrors, statesProvider.currentSideIndex)) {
			// a security check error is stored as a truncated document
			statesProvider.documentQualityStatus = ImageQualityStatus.TRUNCATED_DOCUMENT
			return
		}
		val fastCheckQualityOk = statesProvider.isFastCheckQualityOk
		// A null fast-check result leaves the status untouched, and an existing QUALITY_ISSUE is
		// never downgraded to STATUS_OK.
		if (fastCheckQualityOk != null && statesProvider.documentQualityStatus != ImageQualityStatus.QUALITY_ISSUE) {
			statesProvider.documentQualityStatus = if (fastCheckQualityOk) ImageQualityStatus.STATUS_OK else ImageQualityStatus.QUALITY_ISSUE
		}
	}

	override fun onSuccess() {
		msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
		msgHandler.raiseMsg(EnumMsg.SHOW_LOADING, null)
		// Cleared so the retried capture does not keep an earlier upload choice; onFallback sets
		// it instead.
		statesProvider.didUserAskForUpload = false
		// Subclass hook, run after the UI messages and before moving on to gotoStep.
		onRetryIsGoingToBePerformed()
		stepFinishedHandler.onStepFinished(gotoStep)
	}

	override fun onFailure() {
		// Nothing to do on failure
	}

	override fun onFallback() {
		statesProvider.didUserAskForUpload = true
		stepFinishedHandler.onStepFinished(gotoStep)
	}

	protected open fun onRetryIsGoingToBePerformed() {}
}

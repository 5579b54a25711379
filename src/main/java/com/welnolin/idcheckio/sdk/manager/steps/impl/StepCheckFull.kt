/*
 * Asks the backend to check a document already uploaded in the online session and stores the task
 * UID it returns. acceptPrerequisiteInSteps admits the step only when the session has a document
 * UID but no task UID yet, outside IPS mode and when AddAttachment is not used. execute reads the
 * realm, document UID and manual-analysis flag from shared state, sets a one-time token, then runs
 * the repository call on the IO dispatcher. The result is passed to the step-finished handler as
 * success, network error or generic error.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.getExhaustive
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepCheckFull(
	captureParams: CaptureParams,
	private val documentRepository: DocumentRepository,
	private val stepFinishedHandler: StepFinishedHandler,
	private val statesProvider: IStatesProvider,
	private val cisManager: CisManager?
) : Step(captureParams) {
	override val requirePipes = false
	override val requireOnLine = true
	override val sideAgnostic = true
	/**
	 * A getter, so a new map is built on each access.
	 */
	override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
		get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
			put(EnumModule.UI, ModuleRequirement.NEEDED)
		}

	/**
	 * Once a non-null task UID is stored, this returns false, so the check is not requested twice
	 * for the same session.
	 */
	override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
		return statesProvider.onlineContext?.
				documentUid != null && statesProvider.onlineContext?.
				taskUid == null &&
				!Idcheckio.isIps() &&
				// this step should not happen with AddAttachment
				!captureParams.mustUseAddAttachment()
	}

	override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
		// Each requireNotNull throws IllegalArgumentException with its message, so a missing
		// realm, manager, context, document UID or capture params stops execute before any network
		// call.
		val realm = requireNotNull(statesProvider.realm) { "The Realm is null, which is abnormal." }
		val cisManager = requireNotNull(cisManager) { "The CIS Manager is null, which is abnormal." }
		val onlineContext = requireNotNull(statesProvider.onlineContext) { "The Online Context is null, which is abnormal." }
		val documentUid = requireNotNull(onlineContext.documentUid) { "The document UID is null, which is abnormal." }
		// The flag sent is the inverse of enableManualAnalysis from the online config.
		val disableManualAnalysis = !requireNotNull(captureParams) { "The Capture Params are null, which is abnormal." }.getOrCreateOnlineConfig().enableManualAnalysis
		(cisManager?.accessToken ?: return).let { TokenAuthInterceptor.updateOneTimeToken(it) }
		coroutineScopeProvider.executeSuspended {
			when (val result = withContext(Dispatchers.IO) { documentRepository.checkDocument(realm, documentUid, disableManualAnalysis) }) {
				is ResultWrapper.Success -> {
					// Saving the task UID into the shared online context is what later makes
					// acceptPrerequisiteInSteps reject this step.
					onlineContext.taskUid = result.value.getExhaustive().taskUid
					stepFinishedHandler.onStepFinished()
				}
				is ResultWrapper.NetworkError -> stepFinishedHandler.onStepFinishedWithNetworkError()
				is ResultWrapper.GenericError -> stepFinishedHandler.onStepFinishedWithError(message = result.message, detail = result.detail)
			}
		}
	}
}

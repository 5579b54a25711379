/*
 * Defines the step that scans the first side of a document. It is accepted unless the capture is
 * for liveness or the user asked to upload instead. It needs pipes but no network, and it needs
 * the camera, sensor, device and UI modules. Executing it only records in the event log that side
 * 1 is being scanned without the upload fallback.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import java.util.EnumMap

/**
 * SCAN first side step
 *
 * @property captureParams capture params
 * @property msgHandler message handler
 */
open class StepScanSide1(captureParams: CaptureParams, private val msgHandler: IMsgHandler) : Step(captureParams) {
	override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
		// A null captureParams yields a null documentType, which is not LIVENESS, so the step is
		// then accepted unless an upload was requested.
		return captureParams?.documentType != DocumentType.LIVENESS && !statesProvider.didUserAskForUpload
	}

	override val requireOnLine: Boolean = false

	override val stepId: StepId = StepId.SIDE_1_SCAN

	override val requirePipes: Boolean = true

	/**
	 * A new map is built on every read, so a caller that changes it does not affect later reads.
	 */
	override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
		get() {
		val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java)
		moduleRequirements[EnumModule.CAMERA] = ModuleRequirement.NEEDED
		moduleRequirements[EnumModule.SENSOR] = ModuleRequirement.NEEDED
		moduleRequirements[EnumModule.DEVICE] = ModuleRequirement.NEEDED
		moduleRequirements[EnumModule.UI] = ModuleRequirement.NEEDED
		return moduleRequirements
	}

	override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
		EventLogService.useScope {
			stepSide1(true).side1UploadFallback(false)
		}
	}
}

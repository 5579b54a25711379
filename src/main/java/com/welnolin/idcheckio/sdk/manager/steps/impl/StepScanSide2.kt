/*
 * Second-side scan step that keeps the first-side step's prerequisites, modules and flags under
 * the SIDE_2_SCAN id. Executing it logs side 2 instead of side 1. On leaving, it asks the UI to
 * show the scanner animation when the first side's extraction has its codeline disabled.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DataRequirement
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

open class StepScanSide2(captureParams: CaptureParams, val msgHandler: IMsgHandler) : StepScanSide1(
		captureParams, msgHandler) {

	override val stepId: StepId = StepId.SIDE_2_SCAN

	override fun onLeaveStepIfExecuted() {
		// If captureParams is null, the cast throws, since null is not an Extraction.
		val extraction = captureParams?.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction
		if (extraction.codeline == DataRequirement.DISABLED) {
			msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, null)
		}


	}

	override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
		EventLogService.useScope {
			stepSide2(true).side2UploadFallback(false)
		}
	}
}

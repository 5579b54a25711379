/*
 * Shows the prompt asking the user to scan the back of the document or skip it, and turns the
 * answer into shared state for later steps. execute hides the mask and raises one of three prompts
 * with this step as the callback. The user's choice then arrives through onSuccess, onFailure or
 * onFallback. Each callback hides the tutorial, sets the skip and upload flags in statesProvider
 * and calls onStepFinished so the flow moves on. Leaving the step in any case marks the first side
 * as no longer current.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureOrFallback
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap

open class StepShowPopUpScanVersoOrSkip(private val msgHandler: IMsgHandler,
                                        captureParams: CaptureParams, private val skippablePopUp: Boolean, private val statesProvider: IStatesProvider,
                                        private val stepFinishedHandler: StepFinishedHandler) : Step(captureParams), SuccessOrFailureOrFallback {

	/**
	 * secondSideCis is a nullable Boolean. False always rejects and true always accepts. Null
	 * falls back to requiring a two-sided document whose params ask for the second side.
	 */
	override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
		val secondSideCis = statesProvider.secondSideCis
		if (secondSideCis == false) {
			return false
		}
		return !statesProvider.documentIsOneSided && statesProvider.mustScanSecondSideFromParams || statesProvider.secondSideCis == true
	}

	override val requireOnLine: Boolean = false

	override val requirePipes: Boolean = false

	override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
		get() {
		val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = EnumMap<EnumModule,
				ModuleRequirement>(EnumModule::class.java)
		moduleRequirements[EnumModule.CAMERA] = ModuleRequirement.NOT_NEEDED
		moduleRequirements[EnumModule.SENSOR] = ModuleRequirement.NOT_NEEDED
		moduleRequirements[EnumModule.DEVICE] = ModuleRequirement.NOT_NEEDED
		moduleRequirements[EnumModule.UI] = ModuleRequirement.NEEDED
		return moduleRequirements
	}

	override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
		msgHandler.raiseMsg(EnumMsg.HIDE_MASK, null)
		// The passport check comes before skippablePopUp, so a passport gets the signature prompt
		// even when skipping is allowed.
		val msg: EnumMsg = if (statesProvider.subType == keyPassport) {
			EnumMsg.PROMPT_SCAN_VERSO_SCAN_VERSO_WITH_SIGNATURE
		} else if (skippablePopUp) {
			EnumMsg.PROMPT_SCAN_VERSO_SKIPABLE
		} else {
			EnumMsg.PROMPT_SCAN_VERSO_NON_SKIPABLE
		}
		msgHandler.raiseMsg(msg, this)
	}

	override fun onLeaveStepInAllCases() {
		statesProvider.currentlyOnFirstSide = false
	}

	/**
	 * Scan chosen: both the skip and upload flags are cleared and the mask is restored for
	 * capture.
	 */
	override fun onSuccess() {
		msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
		msgHandler.raiseMsg(EnumMsg.SHOW_MASK, null)
		statesProvider.userDecidedToSkipSide2 = false
		statesProvider.didUserAskForUpload = false
		stepFinishedHandler.onStepFinished()
	}

	/**
	 * Skip chosen: the skip flag is set while didUserAskForUpload keeps its earlier value.
	 */
	override fun onFailure() {
		msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
		msgHandler.raiseMsg(EnumMsg.SHOW_MASK, null)
		statesProvider.userDecidedToSkipSide2 = true
		stepFinishedHandler.onStepFinished()
	}

	/**
	 * Upload chosen: didUserAskForUpload becomes true, which makes the first- and second-side scan
	 * steps reject their prerequisite, and the mask is not shown again.
	 */
	override fun onFallback() {
		msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
		statesProvider.userDecidedToSkipSide2 = false
		statesProvider.didUserAskForUpload = true
		stepFinishedHandler.onStepFinished()
	}

	private val keyPassport = "PASSPORT"
}

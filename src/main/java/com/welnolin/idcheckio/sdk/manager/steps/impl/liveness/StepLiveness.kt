/*
 * Defines the liveness capture step, built from the capture parameters and a message handler. It
 * runs without a network connection but requires pipes, forces portrait orientation and needs five
 * modules. It is accepted only for the LIVENESS document type. When run, it calls
 * stepLiveness(true) inside EventLogService.useScope. When left after running, it clears the
 * custom message through the handler.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.liveness

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import java.util.EnumMap

/**
 * Step defining all needs for a liveness capture.
 */
open class StepLiveness(captureParams: CaptureParams, private val msgHandler: IMsgHandler) :
    Step(captureParams) {

    override val requireOnLine: Boolean = false

    override val requirePipes: Boolean = true

    override val orientationRequest: OrientationRequest
        get() = OrientationRequest.FORCE_PORTRAIT
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.CAMERA, ModuleRequirement.NEEDED)
            put(EnumModule.SENSOR, ModuleRequirement.NEEDED)
            put(EnumModule.DEVICE, ModuleRequirement.NEEDED)
            put(EnumModule.UI, ModuleRequirement.NEEDED)
            put(EnumModule.NETWORK, ModuleRequirement.NEEDED)
        }

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // A null captureParams yields null, which is not equal to LIVENESS, so the step is then
        // refused.
        return captureParams?.documentType == DocumentType.LIVENESS
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        EventLogService.useScope {
            stepLiveness(true)
        }
    }

    override fun onLeaveStepIfExecuted() {
        msgHandler.raiseMsg(EnumMsg.CLEAR_CUSTOM_MESSAGE, null)
    }
}

/*
 * Defines the video scan capture step used without the fallback; its execute does nothing itself,
 * and it sets which modules it needs, which module to stop on leaving, when it applies and what to
 * reset afterwards. Its prerequisite and the fallback subclass's prerequisite differ only in the
 * shouldUseVideoScanFallback check, so when video scan is used exactly one of the two accepts a
 * given state.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide1
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap
import java.util.EnumSet

/**
 * Video scan capture step, used when video scan is enabled and no fallback is requested.
 * The camera is force restarted on entry and stopped on exit.
 */
open class StepVideoScanRun(
    captureParams: CaptureParams,
    private val commandRegistrar: ICommandRegistrar,
    private val msgHandler: IMsgHandler
) : StepScanSide1(captureParams, msgHandler) {

    /**
     * Only the camera is marked FORCE_RESTART, while sensor, device, UI and network are each
     * NEEDED.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.CAMERA, ModuleRequirement.FORCE_RESTART)
        put(EnumModule.SENSOR, ModuleRequirement.NEEDED)
        put(EnumModule.DEVICE, ModuleRequirement.NEEDED)
        put(EnumModule.UI, ModuleRequirement.NEEDED)
        put(EnumModule.NETWORK, ModuleRequirement.NEEDED)
    }

    /**
     * The camera is the only module in this set.
     */
    override val outputModuleForceStop = EnumSet.of(EnumModule.CAMERA)

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) && !statesProvider.shouldUseVideoScanFallback
    }

    /**
     * Runs two resets in turn: commands return to their defaults, then any custom message is
     * cleared.
     */
    override fun onLeaveStepIfExecuted() {
        commandRegistrar.setBackToDefault()
        msgHandler.raiseMsg(EnumMsg.CLEAR_CUSTOM_MESSAGE, null)
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Nothing to do
    }
}

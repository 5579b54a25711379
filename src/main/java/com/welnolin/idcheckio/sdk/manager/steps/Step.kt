@file:JvmName("StepKt")

package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context

import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

import java.io.Serializable
import java.util.EnumMap
import java.util.EnumSet

/**
 * Base of every capture step. Subclasses state their needs through requireOnLine, requirePipes and
 * moduleRequirements, and the runner checks acceptPrerequisite before calling execute.
 */
abstract class Step(val captureParams: CaptureParams?) : Serializable {

    // region internal properties and functions

    internal lateinit var orientation: Orientation

    /**
     * When true, the second-side checks in acceptPrerequisite are bypassed, so the step runs on
     * either side.
     */
    internal open val sideAgnostic: Boolean = false

    // Add the module to force stop if the step require an output module
    internal open val outputModuleForceStop: EnumSet<EnumModule> = EnumSet.noneOf(EnumModule::class.java)

    /**
     * Starts the step's work; the step reports its end through its StepFinishedHandler rather than
     * a return value.
     */
    internal abstract fun execute(coroutineScopeProvider: CoroutineScopeProvider)

    internal abstract val requireOnLine: Boolean

    abstract val requirePipes: Boolean

    internal open val stepId = StepId.NONE

    internal abstract val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>

    /**
     * Returns false to skip the step. The generic line and side checks run first, and subclass
     * checks run only when both pass.
     */
    internal fun acceptPrerequisite(statesProvider: IStatesProvider): Boolean {
        // line prerequisite
        if (requireOnLine && !statesProvider.currentlyOnLine) return false

        // side prerequisite
        if (!sideAgnostic &&
            !statesProvider.currentlyOnFirstSide &&
            statesProvider.secondSideCis != true &&
            (statesProvider.documentIsOneSided || !statesProvider.mustScanSecondSideFromParams || statesProvider.userDecidedToSkipSide2 || statesProvider.secondSideCis == false)
        ) return false

        // Subclass-specific prerequisites; only reached once the online and side rules are
        // satisfied.
        return acceptPrerequisiteInSteps(statesProvider)
    }

    /**
     * Default accepts, so steps without extra rules need no override.
     */
    protected open fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = true

    // specify if the step can change the orientation of the interface
    internal open val orientationRequest = OrientationRequest.FORCE_FROM_PARAMETER

    /**
     * Called when leaving the step after it was executed.
     */
    internal open fun onLeaveStepIfExecuted() {}

    /**
     * Called when leaving the step after it was skipped.
     */
    internal open fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {}

    /**
     * Called when leaving the step, whether it was executed or skipped.
     */
    internal open fun onLeaveStepInAllCases() {}

    // endregion

    //region protected functions

    protected fun <T> parseOnlineResult(stepFinishedHandler: StepFinishedHandler, wrapper: ResultWrapper<T>): T? {
        // The when is exhaustive over ResultWrapper, so adding a new wrapper kind breaks
        // compilation here. On any error the handler is notified and null returned, so callers
        // must stop on null.
        return when (wrapper) {
            is ResultWrapper.Success -> wrapper.value
            is ResultWrapper.GenericError -> {
                // The error code falls back to the handler's default, INTERNAL_ERROR.
                stepFinishedHandler.onStepFinishedWithError(message = wrapper.message, detail = wrapper.detail)
                null
            }
            is ResultWrapper.NetworkError -> {
                stepFinishedHandler.onStepFinishedWithNetworkError()
                null
            }
        }
    }

    /**
     * Add the "errorType + message" error to the [IdcheckioResult.sessionInfos] IF it was not already present.
     * It allows to avoid to add the same error multiple times.
     */
    protected fun addErrorMessageToSessionInfos(statesProvider: IStatesProvider, errorType: IdcheckioError, message: String) {
        // Nothing is recorded when there is no result yet.
        val latestIdcheckioResult = statesProvider.latestIdcheckioResult
        if (latestIdcheckioResult != null) {
            // Duplicates are detected by the error type name stored in details; the message text
            // is ignored, so a second message of the same type is dropped.
            val alreadyAddedError = latestIdcheckioResult.sessionInfos.firstOrNull { it.details == errorType.name } != null
            if (alreadyAddedError.not()) {
                latestIdcheckioResult.addErrorMsgToSessionInfos(errorType.toErrorMsg(message))
            }
        }
    }

    //endregion
}

/**
 * Returns a new mutable map on every call, so steps never share one instance.
 */
internal fun noModuleRequirements(): EnumMap<EnumModule, ModuleRequirement> = EnumMap(EnumModule::class.java)

/**
 * eMRTD runs only when the session requests it and NFC is currently enabled on the device; a
 * disabled NFC adapter returns false.
 */
internal fun canEmrtdStepBeExecuted(statesProvider: IStatesProvider, context: Context): Boolean {
    return statesProvider.useEmrtd() && context.isNfcEnabled()
}

/**
 * Works on a null receiver; the outcome then depends on what getCisTypeFrom yields for null.
 */
internal fun CaptureParams?.mustUseAddAttachment(): Boolean {
    return getCisTypeFrom(this) == CISType.OTHER
}

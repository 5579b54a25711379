/*
 * Step that asks the file repository to create a file for the current realm and writes the
 * returned folderUid into the CIS manager's online context. It is accepted only after a
 * documentUid exists and before any folderUid is set, so one file is created per document. execute
 * hands the access token to TokenAuthInterceptor, runs the repository call on the IO dispatcher
 * inside the given scope, and calls onStepFinished only after the folderUid is stored.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * StepCreateFile creates a file through the file repository and stores its folderUid in the online context
 */
open class StepCreateFile(
        captureParams: CaptureParams,
        private val fileRepository: FileRepository,
        private val stepFinishedHandler: StepFinishedHandler,
        private val statesProvider: IStatesProvider,
        private val cisManager: CisManager?
) : Step(captureParams) {
    override val requirePipes: Boolean
        get() = false

    override val requireOnLine: Boolean
        get() = true

    /**
     * A custom getter, so each read builds a new map that marks only the UI module as needed.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            this[EnumModule.UI] = ModuleRequirement.NEEDED
        }

    override val sideAgnostic: Boolean
        get() = true

    /**
     * The parameter is not read; the check relies only on the online context held by cisManager,
     * and a null manager makes it false.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return cisManager?.onlineContext?.documentUid != null
                && cisManager?.onlineContext?.folderUid == null
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Both requireNotNull calls throw IllegalArgumentException with their message instead of
        // continuing with a null value.
        val safeRealm = requireNotNull(statesProvider.realm) { "The Realm is null, which is abnormal." }
        val safeCisManager = requireNotNull(cisManager) { "The CIS Manager is null, which is abnormal." }
        val onlineContext = safeCisManager.onlineContext
        // With no access token the step returns before any request, and onStepFinished is never
        // called.
        val token = safeCisManager.accessToken ?: return
        TokenAuthInterceptor.updateOneTimeToken(token)

        coroutineScopeProvider.executeSuspended {
            val result = withContext(Dispatchers.IO) {
                fileRepository.createFile(safeRealm)
            }

            // A null parsed response leaves the folderUid untouched and skips onStepFinished.
            val gatewayResponse = parseOnlineResult(stepFinishedHandler, result) ?: return@executeSuspended
            // The folderUid is written before the step is reported finished, so the following
            // steps can read it.
            onlineContext.folderUid = gatewayResponse.folderUid
            stepFinishedHandler.onStepFinished()
        }
    }
}

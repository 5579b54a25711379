/*
 * Links a captured document to its folder on the CIS backend once both identifiers are known, then
 * reports the step as finished. Eligibility is decided by acceptPrerequisiteInSteps from the
 * onlineContext of the CisManager and the CIS type of the online config. execute reads the realm,
 * both identifiers and the access token, then runs the link request on the IO dispatcher. The
 * result goes through parseOnlineResult before onStepFinished is called.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getOnlineConfig
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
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
 * This [Step] is leveraged to link a document to its folder in CIS.
 *
 * It requires the UI module in [moduleRequirements], as well as an
 * online workflow ([requireOnLine]) to perform the [execute] job of the [Step].
 */
class StepLinkDocument(
    captureParams: CaptureParams,
    private val fileRepository: FileRepository,
    private val stepFinishedHandler: StepFinishedHandler,
    private val statesProvider: IStatesProvider,
    private val cisManager: CisManager?
) : Step(captureParams) {

    override val requirePipes: Boolean = false

    override val requireOnLine: Boolean = true

    /**
     * True only when the online context holds both a document uid and a folder uid and the CIS
     * type is not OTHER; if captureParams or its online config is null, the third test compares
     * null with OTHER and passes.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return cisManager?.onlineContext?.documentUid != null &&
                cisManager.onlineContext?.folderUid != null &&
                captureParams?.getOnlineConfig()?.cisType != CISType.OTHER
    }

    override val moduleRequirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.UI, ModuleRequirement.NEEDED)
    }
    override val sideAgnostic: Boolean = true

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // A missing realm, manager or uid throws here, so execute expects
        // acceptPrerequisiteInSteps to have passed before it is called.
        val realm = statesProvider.realm ?: throw IllegalArgumentException("The Realm is null, which is abnormal.")
        val cisManager = cisManager ?: throw IllegalArgumentException("The CIS Manager is null, which is abnormal.")
        val documentUid = cisManager.onlineContext.documentUid ?: throw IllegalArgumentException("The Document uid is null, which is abnormal.")
        val folderUid = cisManager.onlineContext.folderUid ?: throw IllegalArgumentException("The Folder uid is null, which is abnormal.")
        // With no access token the method returns here, with no request and no call to
        // stepFinishedHandler.
        val accessToken = cisManager?.accessToken ?: return
        // The token is registered with the interceptor before the coroutine starts, so it is in
        // place when linkDocument sends its request.
        TokenAuthInterceptor.updateOneTimeToken(accessToken)
        coroutineScopeProvider.executeSuspended {
            // The repository call runs on Dispatchers.IO and the coroutine resumes with its
            // response.
            val linkDocumentResponse = withContext(Dispatchers.IO){
                fileRepository.linkDocument(realm, folderUid, documentUid)
            }
            // A null result from parseOnlineResult ends the coroutine here without onStepFinished;
            // any other result reaches the finish call below.
            parseOnlineResult(
                stepFinishedHandler,
                linkDocumentResponse
            )
                ?: return@executeSuspended
            stepFinishedHandler.onStepFinished()
        }
    }
}

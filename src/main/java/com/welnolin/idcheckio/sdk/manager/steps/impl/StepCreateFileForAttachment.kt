package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment

/**
 * Step wrapping an execution of the createFile request.
 * This step can be executed only when the attachment flow is used and no folderUid exists yet
 */

class StepCreateFileForAttachment(
        captureParams: CaptureParams,
        fileRepository: FileRepository,
        stepFinishedHandler: StepFinishedHandler,
        statesProvider: IStatesProvider,
        private val cisManager: CisManager?
) : StepCreateFile(captureParams, fileRepository, stepFinishedHandler, statesProvider, cisManager) {

    /**
     * Unlike the parent, no documentUid is needed here. Only the attachment flow and a missing
     * folderUid matter.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return captureParams.mustUseAddAttachment() && cisManager?.onlineContext?.folderUid == null
    }

}

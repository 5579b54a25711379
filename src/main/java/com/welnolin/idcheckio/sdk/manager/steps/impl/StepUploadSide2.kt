/*
 * Runs the same gallery upload flow as StepUploadSide1 for side 2, with the same checks and
 * callback, and differs only in the event logged when execute starts.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import androidx.fragment.app.Fragment

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.service.event.EventLogService

open class StepUploadSide2(
    captureParams: CaptureParams,
    msgHandler: IMsgHandler,
    stepFinishedHandler: StepFinishedHandler,
    uploadCallback: IUpload,
    fragment: Fragment
) : StepUploadSide1(captureParams, msgHandler, stepFinishedHandler, uploadCallback, fragment) {

    /**
     * Called from the inherited execute, so the side-2 fallback event is logged in place of the
     * side-1 one.
     */
    override fun sendEvent() {
        EventLogService.useScope { side2UploadFallback(false) }
    }

}

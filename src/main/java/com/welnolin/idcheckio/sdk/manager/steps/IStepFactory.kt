/*
 * Declares one builder per capture step, each taking the collaborators that step needs and
 * returning its concrete class, so the code driving the flow gets ready-made steps and can be
 * given another implementation. Most builders share CaptureParams, IStatesProvider and
 * StepFinishedHandler. OnlineContext and CisManager are nullable wherever they appear, so
 * implementations must cope with their absence. Builders paired for side 1 and side 2, or for a
 * fallback, often return the same class, so that distinction must come from how the implementation
 * builds the instance and not from the returned type.
 */
package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context

import androidx.fragment.app.Fragment

import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddAttachment
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddImage
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCheckFull
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateDocument
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFile
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFileForAttachment
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepGetCustomerConf
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepLinkDocument
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepShowPopUpScanVersoOrSkip
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.EmrtdProxy
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepNfcMissingTutorial
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepStartEmrtd
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepLiveness
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRun
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRunFallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStart
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStartFallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanWaitProcessFirstSideToFinish
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader

interface IStepFactory {
    /**
     * Works with a FileRepository, while buildStepAddImage below uses a DocumentRepository plus a
     * Context and IDeviceCapabilitiesBuilder; both take an IFileReader.
     */
    fun buildStepAddAttachment(captureParams: CaptureParams, fileRepository: FileRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, onlineContext: OnlineContext?, cisManager: CisManager?, fileReader: IFileReader): StepAddAttachment
    /**
     * Takes the same Context and IDeviceCapabilitiesBuilder pair as buildStepCreateDocument, but
     * its other parameters come in a different order, so positional calls must follow each
     * signature exactly.
     */
    fun buildStepAddImage(captureParams: CaptureParams, documentRepository: DocumentRepository, context: Context, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, onlineContext: OnlineContext?, cisManager: CisManager?, fileReader: IFileReader, deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder): StepAddImage
    /**
     * Has the same five-argument shape as the create-folder and link builders, but uses a
     * DocumentRepository where they use a FileRepository.
     */
    fun buildStepCheckFull(captureParams: CaptureParams, documentRepository: DocumentRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider, cisManager: CisManager?): StepCheckFull
    fun buildStepCreateDocument(captureParams: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, context: Context, stepFinishedHandler: StepFinishedHandler, cisManager: CisManager?, onlineContext: OnlineContext?, fileReader: IFileReader, deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder): StepCreateDocument
    /**
     * Returns StepCreateFile; the attachment variant on the next line takes an identical parameter
     * list and returns StepCreateFileForAttachment.
     */
    fun buildStepCreateFolder(captureParams: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider, cisManager: CisManager?): StepCreateFile
    fun buildStepCreateFolderForAttachment(captureParams: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider, cisManager: CisManager?): StepCreateFileForAttachment
    /**
     * The only builder that receives a ConfigurationRepository.
     */
    fun buildStepGetCustomerConf(captureParams: CaptureParams, statesProvider: IStatesProvider, cisManager: CisManager?, configurationRepository: ConfigurationRepository, stepFinishedHandler: StepFinishedHandler): StepGetCustomerConf
    fun buildStepLinkDocument(captureParams: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider, cisManager: CisManager?): StepLinkDocument
    /**
     * Gets only capture parameters and a message handler, with no StepFinishedHandler or
     * IStatesProvider, the same minimal set as the two scan-side builders.
     */
    fun buildStepLiveness(captureParams: CaptureParams, msgHandler: IMsgHandler): StepLiveness
    /**
     * CaptureParams is nullable here, as in the two retry builders, so these three implementations
     * must handle a missing parameter set.
     */
    fun buildStepNfcMissingTutorial(captureParams: CaptureParams?, statesProvider: IStatesProvider, context: Context, cisManager: CisManager?, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository): StepNfcMissingTutorial
    /**
     * The side 1 and side 2 retry builders share one signature and differ only in the class
     * returned; both require an IRetry.
     */
    fun buildStepRetrySide1(captureParams: CaptureParams?, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry): StepRetrySide1
    fun buildStepRetrySide2(captureParams: CaptureParams?, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry): StepRetrySide2
    fun buildStepScanSide1(captureParams: CaptureParams, msgHandler: IMsgHandler): StepScanSide1
    fun buildStepScanSide2(captureParams: CaptureParams, msgHandler: IMsgHandler): StepScanSide2
    /**
     * The skippablePopUp flag is handed to the step as given; this signature starts with the
     * message handler rather than CaptureParams, unlike most builders.
     */
    fun buildStepShowPopUpScanVersoOrSkip(msgHandler: IMsgHandler, captureParams: CaptureParams, skippablePopUp: Boolean, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler): StepShowPopUpScanVersoOrSkip
    /**
     * Has the widest dependency set: besides repository and handlers it needs SdkManager,
     * EmrtdProxy, IEmrtdSetup, the token storer, activity provider and command registrar, plus an
     * IAbstractMsgSender alongside the IMsgHandler.
     */
    fun buildStepStartEmrtd(captureParams: CaptureParams, context: Context, messageSender: IAbstractMsgSender, cisManager: CisManager?, documentRepository: DocumentRepository, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, sdkManager: SdkManager, emrtdProxy: EmrtdProxy, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler, emrtdSetup: IEmrtdSetup): StepStartEmrtd
    /**
     * Upload builders are the only ones given a Fragment and an IUpload callback; the side 2
     * builder takes identical arguments.
     */
    fun buildStepUploadSide1(captureParams: CaptureParams, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, uploadCallback: IUpload, fragment: Fragment): StepUploadSide1
    fun buildStepUploadSide2(captureParams: CaptureParams, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, uploadCallback: IUpload, fragment: Fragment): StepUploadSide2
    /**
     * All four video-scan run builders take the same three arguments; the fallback pair returns
     * StepVideoScanRunFallback and the side pair StepVideoScanRun.
     */
    fun buildStepVideoScanRunFallback1(captureParams: CaptureParams, commandRegistrar: ICommandRegistrar, msgHandler: IMsgHandler): StepVideoScanRunFallback
    fun buildStepVideoScanRunFallback2(captureParams: CaptureParams, commandRegistrar: ICommandRegistrar, msgHandler: IMsgHandler): StepVideoScanRunFallback
    fun buildStepVideoScanRunSide1(captureParams: CaptureParams, commandRegistrar: ICommandRegistrar, msgHandler: IMsgHandler): StepVideoScanRun
    fun buildStepVideoScanRunSide2(captureParams: CaptureParams, commandRegistrar: ICommandRegistrar, msgHandler: IMsgHandler): StepVideoScanRun
    /**
     * All four video-scan start builders share one ten-parameter list; the fallback pair returns
     * StepVideoScanStartFallback and the side pair StepVideoScanStart.
     */
    fun buildStepVideoScanStartFallback1(captureParams: CaptureParams, statesProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, onlineContext: OnlineContext?, cisManager: CisManager?, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStartFallback
    fun buildStepVideoScanStartFallback2(captureParams: CaptureParams, statesProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, onlineContext: OnlineContext?, cisManager: CisManager?, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStartFallback
    fun buildStepVideoScanStartSide1(captureParams: CaptureParams, statesProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, onlineContext: OnlineContext?, cisManager: CisManager?, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStart
    fun buildStepVideoScanStartSide2(captureParams: CaptureParams, statesProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, onlineContext: OnlineContext?, cisManager: CisManager?, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStart
    /**
     * The plain and Fallback variants take identical arguments and both return
     * StepVideoScanWaitProcessFirstSideToFinish.
     */
    fun buildStepVideoScanWaitProcessFirstSideToFinish(captureParams: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, onlineContext: OnlineContext?, cisManager: CisManager?): StepVideoScanWaitProcessFirstSideToFinish
    fun buildStepVideoScanWaitProcessFirstSideToFinishFallback(captureParams: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, onlineContext: OnlineContext?, cisManager: CisManager?): StepVideoScanWaitProcessFirstSideToFinish
}

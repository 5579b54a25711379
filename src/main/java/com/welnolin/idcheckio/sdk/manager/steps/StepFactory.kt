/*
 * Implements IStepFactory by turning each build call into a direct constructor call for the
 * matching step class, so callers depend only on the interface and never name the step
 * constructors themselves. The class has no fields and keeps no state between calls. Every method
 * creates a fresh step object from its arguments and returns it, with no caching, validation or
 * ordering between calls. All collaborators a step needs come from the caller, such as
 * repositories, the message handler, the finished-step handler and the states provider. The caller
 * also decides when each step is built and in what sequence the steps run.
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

/**
 * With no state, one instance can serve any number of capture flows, and calling a build method
 * twice yields two independent step objects rather than one shared one.
 */
class StepFactory : IStepFactory {

    /**
     * Forwards all five arguments unchanged and in the same order. cisManager may be null and is
     * passed through as null, since the factory does no checking of its own.
     */
    override fun buildStepGetCustomerConf(captureParams: CaptureParams,
                                          statesProvider: IStatesProvider,
                                          cisManager: CisManager?,
                                          configurationRepository: ConfigurationRepository,
                                          stepFinishedHandler: StepFinishedHandler): StepGetCustomerConf =
        StepGetCustomerConf(captureParams, statesProvider, cisManager, configurationRepository, stepFinishedHandler)

    /**
     * Only the capture parameters and the message handler are passed. This step gets no
     * StepFinishedHandler from the factory, unlike the upload steps and the repository-backed
     * steps.
     */
    override fun buildStepScanSide1(captureParams: CaptureParams,
                                    msgHandler: IMsgHandler): StepScanSide1 =
        StepScanSide1(captureParams, msgHandler)

    /**
     * The fragment is handed to the step as is. The factory keeps no reference to it, so how long
     * the fragment stays referenced is a matter between the caller and the step.
     */
    override fun buildStepUploadSide1(captureParams: CaptureParams, msgHandler: IMsgHandler,
                                      stepFinishedHandler: StepFinishedHandler,
                                      uploadCallback: IUpload,
                                      fragment: Fragment): StepUploadSide1 =
        StepUploadSide1(captureParams, msgHandler, stepFinishedHandler, uploadCallback, fragment)

    /**
     * Same argument list and order as buildStepUploadSide1, but it constructs StepUploadSide2. The
     * side is chosen by which method the caller invokes, not by any parameter.
     */
    override fun buildStepUploadSide2(captureParams: CaptureParams, msgHandler: IMsgHandler,
                                      stepFinishedHandler: StepFinishedHandler,
                                      uploadCallback: IUpload,
                                      fragment: Fragment): StepUploadSide2 =
        StepUploadSide2(captureParams, msgHandler, stepFinishedHandler, uploadCallback, fragment)

    /**
     * Like the scan steps, this step is built from just the capture parameters and the message
     * handler.
     */
    override fun buildStepLiveness(captureParams: CaptureParams, msgHandler: IMsgHandler): StepLiveness =
        StepLiveness(captureParams, msgHandler)

    /**
     * Nine dependencies are forwarded in declaration order, and the constructor's parameter order
     * matches the method's. Adding or reordering a parameter therefore has to be done on the
     * interface method, this override and the StepCreateDocument constructor together.
     * onlineContext and cisManager are nullable and pass through untouched.
     */
    override fun buildStepCreateDocument(captureParams: CaptureParams,
                                         documentRepository: DocumentRepository,
                                         statesProvider: IStatesProvider,
                                         context: Context,
                                         stepFinishedHandler: StepFinishedHandler,
                                         cisManager: CisManager?,
                                         onlineContext: OnlineContext?,
                                         fileReader: IFileReader,
                                         deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder): StepCreateDocument =
        StepCreateDocument(captureParams, documentRepository, statesProvider, context, stepFinishedHandler, cisManager,
                           onlineContext, fileReader, deviceCapabilitiesBuilder)

    /**
     * Uses a FileRepository rather than a DocumentRepository. Unlike buildStepCreateDocument, it
     * takes no Context and no device-capabilities builder. The arguments reach the constructor in
     * the order they are declared, with onlineContext ahead of cisManager.
     */
    override fun buildStepAddAttachment(captureParams: CaptureParams,
                                        fileRepository: FileRepository,
                                        statesProvider: IStatesProvider,
                                        stepFinishedHandler: StepFinishedHandler,
                                        onlineContext: OnlineContext?,
                                        cisManager: CisManager?,
                                        fileReader: IFileReader): StepAddAttachment =
        StepAddAttachment(captureParams, fileRepository, statesProvider, stepFinishedHandler, onlineContext, cisManager, fileReader)

    /**
     * Builds the same StepVideoScanStart type as buildStepVideoScanStartSide2 from an identical
     * argument list. The factory itself passes nothing that distinguishes side 1 from side 2.
     */
    override fun buildStepVideoScanStartSide1(captureParams: CaptureParams,
                                              statesProvider: IStatesProvider,
                                              falconTokenStorer: FalconTokenStorer,
                                              stepFinishedHandler: StepFinishedHandler,
                                              documentRepository: DocumentRepository,
                                              onlineContext: OnlineContext?,
                                              cisManager: CisManager?,
                                              commandRegistrar: ICommandRegistrar,
                                              activityProvider: ActivityProvider,
                                              msgHandler: IMsgHandler): StepVideoScanStart =
        StepVideoScanStart(captureParams, statesProvider, falconTokenStorer, stepFinishedHandler, documentRepository,
                           onlineContext, cisManager, commandRegistrar, activityProvider, msgHandler)

    /**
     * Body identical to buildStepVideoScanStartSide1; the two methods differ only in name.
     */
    override fun buildStepVideoScanStartSide2(captureParams: CaptureParams,
                                              statesProvider: IStatesProvider,
                                              falconTokenStorer: FalconTokenStorer,
                                              stepFinishedHandler: StepFinishedHandler,
                                              documentRepository: DocumentRepository,
                                              onlineContext: OnlineContext?,
                                              cisManager: CisManager?,
                                              commandRegistrar: ICommandRegistrar,
                                              activityProvider: ActivityProvider,
                                              msgHandler: IMsgHandler): StepVideoScanStart =
        StepVideoScanStart(captureParams, statesProvider, falconTokenStorer, stepFinishedHandler, documentRepository,
                           onlineContext, cisManager, commandRegistrar, activityProvider, msgHandler)

    /**
     * StepVideoScanRun gets no repository or finished handler from the factory, only the command
     * registrar and the message handler. This method and buildStepVideoScanRunSide2 construct it
     * the same way.
     */
    override fun buildStepVideoScanRunSide1(captureParams: CaptureParams,
                                            commandRegistrar: ICommandRegistrar,
                                            msgHandler: IMsgHandler): StepVideoScanRun =
        StepVideoScanRun(captureParams, commandRegistrar, msgHandler)

    /**
     * Identical construction to buildStepVideoScanRunSide1, with the same three arguments in the
     * same order.
     */
    override fun buildStepVideoScanRunSide2(captureParams: CaptureParams,
                                            commandRegistrar: ICommandRegistrar,
                                            msgHandler: IMsgHandler): StepVideoScanRun =
        StepVideoScanRun(captureParams, commandRegistrar, msgHandler)

    /**
     * Counterpart of buildStepVideoScanStartSide1, taking the same ten parameters in the same
     * order, but the object built is a StepVideoScanStartFallback.
     */
    override fun buildStepVideoScanStartFallback1(captureParams: CaptureParams,
                                                  statesProvider: IStatesProvider,
                                                  falconTokenStorer: FalconTokenStorer,
                                                  stepFinishedHandler: StepFinishedHandler,
                                                  documentRepository: DocumentRepository,
                                                  onlineContext: OnlineContext?,
                                                  cisManager: CisManager?,
                                                  commandRegistrar: ICommandRegistrar,
                                                  activityProvider: ActivityProvider,
                                                  msgHandler: IMsgHandler): StepVideoScanStartFallback =
        StepVideoScanStartFallback(captureParams, statesProvider, falconTokenStorer, stepFinishedHandler,
                                   documentRepository, onlineContext, cisManager, commandRegistrar, activityProvider,
                                   msgHandler)

    /**
     * Same body as buildStepVideoScanStartFallback1. Which side is meant is not encoded in
     * anything the factory passes to the constructor.
     */
    override fun buildStepVideoScanStartFallback2(captureParams: CaptureParams,
                                                  statesProvider: IStatesProvider,
                                                  falconTokenStorer: FalconTokenStorer,
                                                  stepFinishedHandler: StepFinishedHandler,
                                                  documentRepository: DocumentRepository,
                                                  onlineContext: OnlineContext?,
                                                  cisManager: CisManager?,
                                                  commandRegistrar: ICommandRegistrar,
                                                  activityProvider: ActivityProvider,
                                                  msgHandler: IMsgHandler): StepVideoScanStartFallback =
        StepVideoScanStartFallback(captureParams, statesProvider, falconTokenStorer, stepFinishedHandler,
                                   documentRepository, onlineContext, cisManager, commandRegistrar, activityProvider,
                                   msgHandler)

    /**
     * Builds StepVideoScanRunFallback from the same three arguments the non-fallback run builders
     * use.
     */
    override fun buildStepVideoScanRunFallback1(captureParams: CaptureParams,
                                                commandRegistrar: ICommandRegistrar,
                                                msgHandler: IMsgHandler): StepVideoScanRunFallback =
        StepVideoScanRunFallback(captureParams, commandRegistrar, msgHandler)

    /**
     * Identical to buildStepVideoScanRunFallback1 apart from the method name.
     */
    override fun buildStepVideoScanRunFallback2(captureParams: CaptureParams,
                                                commandRegistrar: ICommandRegistrar,
                                                msgHandler: IMsgHandler): StepVideoScanRunFallback =
        StepVideoScanRunFallback(captureParams, commandRegistrar, msgHandler)

    /**
     * The only builder in this class with a plain Boolean argument; skippablePopUp is forwarded
     * unchanged in third position. msgHandler comes first here, whereas most other builders lead
     * with captureParams, so positional edits must be checked against this order.
     */
    override fun buildStepShowPopUpScanVersoOrSkip(msgHandler: IMsgHandler,
                                                   captureParams: CaptureParams,
                                                   skippablePopUp: Boolean,
                                                   statesProvider: IStatesProvider,
                                                   stepFinishedHandler: StepFinishedHandler): StepShowPopUpScanVersoOrSkip =
        StepShowPopUpScanVersoOrSkip(msgHandler, captureParams, skippablePopUp, statesProvider, stepFinishedHandler)

    /**
     * Mirrors buildStepScanSide1, taking the same two arguments and returning StepScanSide2.
     */
    override fun buildStepScanSide2(captureParams: CaptureParams,
                                    msgHandler: IMsgHandler): StepScanSide2 =
        StepScanSide2(captureParams, msgHandler)

    /**
     * Takes the same dependencies as buildStepCreateDocument but in a different order. Here
     * context precedes statesProvider and onlineContext precedes cisManager, while
     * buildStepCreateDocument has both pairs the other way round. The two constructors therefore
     * cannot be edited as if they shared a signature.
     */
    override fun buildStepAddImage(captureParams: CaptureParams,
                                   documentRepository: DocumentRepository,
                                   context: Context,
                                   statesProvider: IStatesProvider,
                                   stepFinishedHandler: StepFinishedHandler,
                                   onlineContext: OnlineContext?,
                                   cisManager: CisManager?,
                                   fileReader: IFileReader,
                                   deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder): StepAddImage =
        StepAddImage(captureParams, documentRepository, context, statesProvider, stepFinishedHandler,
                     onlineContext, cisManager, fileReader, deviceCapabilitiesBuilder)

    /**
     * Builds the waiting step from six arguments. onlineContext and cisManager may be null and are
     * passed exactly as received.
     */
    override fun buildStepVideoScanWaitProcessFirstSideToFinish(captureParams: CaptureParams,
                                                                documentRepository: DocumentRepository,
                                                                statesProvider: IStatesProvider,
                                                                stepFinishedHandler: StepFinishedHandler,
                                                                onlineContext: OnlineContext?,
                                                                cisManager: CisManager?
    ): StepVideoScanWaitProcessFirstSideToFinish =
        StepVideoScanWaitProcessFirstSideToFinish(captureParams, documentRepository, statesProvider,
                                                  stepFinishedHandler, onlineContext, cisManager)

    /**
     * This constructs the same StepVideoScanWaitProcessFirstSideToFinish class, with the same
     * arguments, as the method above it. Both the regular and the fallback paths therefore receive
     * one shared step type.
     */
    override fun buildStepVideoScanWaitProcessFirstSideToFinishFallback(captureParams: CaptureParams,
                                                                        documentRepository: DocumentRepository,
                                                                        statesProvider: IStatesProvider,
                                                                        stepFinishedHandler: StepFinishedHandler,
                                                                        onlineContext: OnlineContext?,
                                                                        cisManager: CisManager?
    ): StepVideoScanWaitProcessFirstSideToFinish =
            StepVideoScanWaitProcessFirstSideToFinish(captureParams, documentRepository, statesProvider,
                                                      stepFinishedHandler, onlineContext, cisManager)

    /**
     * captureParams is nullable here, as it is in the retry builders, while the other builders
     * take a non-null value. The factory forwards a null unchanged. context and documentRepository
     * are passed alongside the message handler and finished handler.
     */
    override fun buildStepNfcMissingTutorial(captureParams: CaptureParams?,
                                             statesProvider: IStatesProvider,
                                             context: Context,
                                             cisManager: CisManager?,
                                             msgHandler: IMsgHandler,
                                             stepFinishedHandler: StepFinishedHandler,
                                             documentRepository: DocumentRepository): StepNfcMissingTutorial =
        StepNfcMissingTutorial(captureParams, statesProvider, context, cisManager, msgHandler, stepFinishedHandler,
                               documentRepository)

    /**
     * The largest builder, with thirteen dependencies. These include the SdkManager itself, an
     * EmrtdProxy, an IEmrtdSetup, and an IAbstractMsgSender alongside the IMsgHandler. All are
     * passed positionally in declaration order, so the constructor's parameter list must stay
     * aligned with this signature.
     */
    override fun buildStepStartEmrtd(captureParams: CaptureParams,
                                     context: Context,
                                     messageSender: IAbstractMsgSender,
                                     cisManager: CisManager?,
                                     documentRepository: DocumentRepository,
                                     falconTokenStorer: FalconTokenStorer,
                                     stepFinishedHandler: StepFinishedHandler,
                                     sdkManager: SdkManager,
                                     emrtdProxy: EmrtdProxy,
                                     commandRegistrar: ICommandRegistrar,
                                     activityProvider: ActivityProvider,
                                     msgHandler: IMsgHandler,
                                     emrtdSetup: IEmrtdSetup
    ): StepStartEmrtd =
        StepStartEmrtd(captureParams, context, messageSender, cisManager, documentRepository, falconTokenStorer,
                       stepFinishedHandler, sdkManager, emrtdProxy, commandRegistrar, activityProvider, msgHandler,
                       emrtdSetup)

    /**
     * Receives an IRetry together with the finished handler and states provider. captureParams may
     * be null and is forwarded unchanged.
     */
    override fun buildStepRetrySide1(captureParams: CaptureParams?,
                                     msgHandler: IMsgHandler,
                                     statesProvider: IStatesProvider,
                                     stepFinishedHandler: StepFinishedHandler,
                                     retry: IRetry): StepRetrySide1 =
        StepRetrySide1(captureParams, msgHandler, statesProvider, stepFinishedHandler, retry)

    /**
     * Same signature as buildStepRetrySide1, differing only in the class constructed.
     */
    override fun buildStepRetrySide2(captureParams: CaptureParams?,
                                     msgHandler: IMsgHandler,
                                     statesProvider: IStatesProvider,
                                     stepFinishedHandler: StepFinishedHandler,
                                     retry: IRetry): StepRetrySide2 =
        StepRetrySide2(captureParams, msgHandler, statesProvider, stepFinishedHandler, retry)

    /**
     * stepFinishedHandler precedes statesProvider here, the reverse of the order used by
     * buildStepGetCustomerConf and buildStepShowPopUpScanVersoOrSkip. This matters when editing
     * these positional calls.
     */
    override fun buildStepCheckFull(captureParams: CaptureParams,
                                    documentRepository: DocumentRepository,
                                    stepFinishedHandler: StepFinishedHandler,
                                    statesProvider: IStatesProvider,
                                    cisManager: CisManager?): StepCheckFull =
        StepCheckFull(captureParams, documentRepository, stepFinishedHandler, statesProvider, cisManager)

    /**
     * The method name says folder, but the object built is a StepCreateFile. Within this factory,
     * this method is the only place a StepCreateFile is constructed.
     */
    override fun buildStepCreateFolder(captureParams: CaptureParams,
                                       fileRepository: FileRepository,
                                       stepFinishedHandler: StepFinishedHandler,
                                       statesProvider: IStatesProvider,
                                       cisManager: CisManager?): StepCreateFile =
        StepCreateFile(captureParams, fileRepository, stepFinishedHandler, statesProvider, cisManager)

    /**
     * Takes the same five parameters, in the same order, as buildStepCreateFolder, but builds
     * StepCreateFileForAttachment instead.
     */
    override fun buildStepCreateFolderForAttachment(captureParams: CaptureParams,
                                                    fileRepository: FileRepository,
                                                    stepFinishedHandler: StepFinishedHandler,
                                                    statesProvider: IStatesProvider,
                                                    cisManager: CisManager?): StepCreateFileForAttachment =
        StepCreateFileForAttachment(captureParams, fileRepository, stepFinishedHandler, statesProvider, cisManager)

    /**
     * Like the two folder builders, this passes captureParams, fileRepository,
     * stepFinishedHandler, statesProvider and cisManager, in that order. It returns a new
     * StepLinkDocument on every call.
     */
    override fun buildStepLinkDocument(captureParams: CaptureParams,
                                       fileRepository: FileRepository,
                                       stepFinishedHandler: StepFinishedHandler,
                                       statesProvider: IStatesProvider,
                                       cisManager: CisManager?): StepLinkDocument =
        StepLinkDocument(captureParams, fileRepository, stepFinishedHandler, statesProvider, cisManager)
}

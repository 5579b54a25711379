/*
 * Routes every MobileGatewayApi call to one of two injected implementations of that same
 * interface, choosing the target again on each call. Each override passes its arguments unchanged
 * to the instance returned by getApi(), which reads the global Idcheckio.environment at that
 * moment. Any of the eight environments listed in isDevEnv selects apiDev, and every other value
 * selects api. The choice is never cached, so changing Idcheckio.environment between calls sends
 * later requests elsewhere, while a call already started keeps the instance it resolved. Results
 * and exceptions from the chosen instance reach the caller unchanged.
 */
package com.welnolin.idcheckio.gateway.api

import com.welnolin.idcheckio.gateway.model.request.FolderUid
import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.FastCheckRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.request.file.AttachmentRequest
import com.welnolin.idcheckio.gateway.model.request.file.FileRequest
import com.welnolin.idcheckio.gateway.model.request.liveness.StartLivenessRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.model.response.AddImageResponse
import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.model.response.DocumentResponse
import com.welnolin.idcheckio.gateway.model.response.FastCheckResponse
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.model.response.pvid.NotifyIpsEndRequest
import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.event.EventLog

import javax.inject.Inject

/**
 * Implementation of [MobileGatewayApi] with Dependency Injection, delegating each call to [apiDev] on development
 * environments and to [api] otherwise
 * @property api access the http api of IdCheckIO
 * @property apiDev access the http api of IdCheckIO on development environments
 * @constructor Create DI [ApiExecutor]
 */
class ApiExecutor @Inject constructor(
    private val api: MobileGatewayApi,
    private val apiDev: MobileGatewayApi
) : MobileGatewayApi {

    override suspend fun activate(body: ActivationRequest): ActivationResponse = getApi().activate(body)

    /**
     * Kotlin does not let an override redeclare default values, so callers that omit grantType
     * still get the interface default "client_credentials"; the value is then forwarded
     * explicitly.
     */
    override suspend fun getKeycloakAccessToken(
        clientId: String,
        clientSecret: String,
        grantType: String
    ): KeycloakTokenResponse = getApi().getKeycloakAccessToken(clientId, clientSecret, grantType)

    override suspend fun createFile(body: FileRequest, realm: String): GatewayResponse =
        getApi().createFile(body, realm)

    override suspend fun addAttachment(body: AttachmentRequest, realm: String, uid: String): GatewayResponse =
        getApi().addAttachment(body, realm, uid)

    /**
     * A null fileUid is forwarded as null, and the interface binds it to an optional fileUid query
     * parameter.
     */
    override suspend fun createDocument(body: DocumentRequest, realm: String, fileUid: String?): DocumentResponse =
        getApi().createDocument(body, realm, fileUid)

    /**
     * A null disableManualAnalysis is passed through rather than replaced with false, so the
     * choice of default stays with the delegate.
     */
    override suspend fun checkDocument(realm: String, uid: String, disableManualAnalysis: Boolean?): GatewayResponse =
        getApi().checkDocument(realm, uid, disableManualAnalysis)

    override suspend fun startEmrtd(
        realm: String,
        documentUid: String,
        startEmrtdRequest: StartEmrtdRequest
    ): GatewayResponse = getApi().startEmrtd(realm, documentUid, startEmrtdRequest)

    override suspend fun startLiveness(
        body: StartLivenessRequest,
        realm: String,
        fileUid: String?,
        disableManualAnalysis: Boolean?
    ): GatewayResponse = getApi().startLiveness(body, realm, fileUid, disableManualAnalysis)

    /**
     * Callers that omit waitTime get the interface default of null, which is forwarded as is.
     */
    override suspend fun getTaskStatus(realm: String, taskId: String, waitTime: Int?): TaskResponse {
        return getApi().getTaskStatus(realm, taskId, waitTime)
    }

    override suspend fun addImage(realm: String, documentUid: String, body: AddImageRequest): AddImageResponse {
        return getApi().addImage(realm, documentUid, body)
    }

    /**
     * The return type is inferred from the delegate call, which is GatewayResponse as declared by
     * the interface.
     */
    override suspend fun startVideoScan(realm: String, documentUid: String, body: StartVideoScanRequest) =
        getApi().startVideoScan(realm, documentUid, body)

    override suspend fun getVideoScanStatus(realm: String, documentUid: String): GetVideoScanStatusResponse =
        getApi().getVideoScanStatus(realm, documentUid)

    override suspend fun fastCheck(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?,
        body: FastCheckRequest
    ): FastCheckResponse = getApi().fastCheck(realm, documentUid, disableManualAnalysis, body)

    /**
     * This returns Unit, so callers learn of success only because the delegate throws no
     * exception.
     */
    override suspend fun linkDocument(realm: String, folderUid: String, documentUid: String) {
        return getApi().linkDocument(realm, folderUid, documentUid)
    }

    override suspend fun checkFile(realm: String, folderUid: String): GatewayResponse =
        getApi().checkFile(realm, folderUid)

    override suspend fun getCustomerConfiguration(): CustomerConfiguration {
        return getApi().getCustomerConfiguration()
    }

    override suspend fun startIpsSession(request: FolderUid): StartIpsResponse {
        return getApi().startIpsSession(request)
    }

    override suspend fun notifyEndIpsSession(request: NotifyIpsEndRequest) {
        return getApi().notifyEndIpsSession(request)
    }

    /**
     * authHeader is forwarded untouched and is bound by the interface to the Authorization header,
     * so callers must supply the complete header value.
     */
    override suspend fun sendEventLog(eventLog: EventLog, authHeader: String) {
        return getApi().sendEventLog(eventLog, authHeader)
    }

    /**
     * This runs on every request, so the instance that serves a call depends on the environment
     * when the call starts, not on the environment when this object was built.
     */
    private fun getApi(): MobileGatewayApi {
        return if (isDevEnv()) apiDev else api
    }

    /**
     * The environment is compared for equality against eight enum values. Any value outside this
     * list, including one added to the enum later, makes the method return false, so that request
     * goes to api. For example, PREPROD matches the last check, the method returns true, and
     * getApi() picks apiDev.
     */
    private fun isDevEnv(): Boolean {
        return Idcheckio.environment == SdkEnvironmentInternal.LOCALHOST
                || Idcheckio.environment == SdkEnvironmentInternal.NONE
                || Idcheckio.environment == SdkEnvironmentInternal.AQUILA
                || Idcheckio.environment == SdkEnvironmentInternal.VAGONBREI
                || Idcheckio.environment == SdkEnvironmentInternal.ANSER
                || Idcheckio.environment == SdkEnvironmentInternal.QUALIF
                || Idcheckio.environment == SdkEnvironmentInternal.QUALIF_FEATURE
                || Idcheckio.environment == SdkEnvironmentInternal.PREPROD
    }
}

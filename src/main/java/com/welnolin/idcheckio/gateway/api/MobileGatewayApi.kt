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
import com.welnolin.idcheckio.sdk.service.event.EventLog

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * IdCheckIO MobileGatewayAPI.
 */
interface MobileGatewayApi {
    /**
     * Use this call to activate an instance of the mobile Gateway
     * @param body
     * @return ActivationResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("conf/activate")
    suspend fun activate(
        @Body body: ActivationRequest
    ): ActivationResponse

    /**
     * Generate an access token to use in headers of other requests.
     *
     * @return [KeycloakTokenResponse]
     */
    @POST("auth/protocol/openid-connect/token")
    @FormUrlEncoded
    suspend fun getKeycloakAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String = "client_credentials"
    ): KeycloakTokenResponse

    /**
     * The goal is to get the input [body] registered in mobile gateway for further processing
     * @param realm
     * @param body
     * @return GatewayResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/file")
    suspend fun createFile(
        @Body body: FileRequest,
        @Path("realm") realm: String
    ): GatewayResponse

    /**
     * The goal is to attach [body] to an already created file [uid] previously created with [createFile]
     * @param realm
     * @param uid
     * @param body
     * @return GatewayResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/file/{uid}/attachment")
    suspend fun addAttachment(
        @Body body: AttachmentRequest,
        @Path("realm") realm: String, @Path("uid") uid: String
    ): GatewayResponse

    /**
     * The goal is to create a document record in the mobile gateway for further processing
     * @param realm
     * @param fileUid
     * @param body
     * @return DocumentResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/document")
    suspend fun createDocument(
        @Body body: DocumentRequest,
        @Path("realm") realm: String,
        @Query("fileUid") fileUid: String?
    ): DocumentResponse

    /**
     * The goal is to launch processing of document analysis for the given realm and uid
     * @param realm
     * @param uid
     * @param disableManualAnalysis
     */
    @POST("cis/v1/{realm}/document/{uid}/check")
    suspend fun checkDocument(
        @Path("realm") realm: String,
        @Path("uid") uid: String,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?
    ): GatewayResponse

    /**
     * Start liveness detection
     * @param realm
     * @param fileUid
     * @param disableManualAnalysis
     * @param body
     * @return GatewayResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/liveness")
    suspend fun startLiveness(
        @Body body: StartLivenessRequest,
        @Path("realm") realm: String,
        @Query("fileUid") fileUid: String?,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?
    ): GatewayResponse

    /**
     * Start the eMRTD processing for document [documentUid]
     * @param realm
     * @param documentUid
     * @param startEmrtdRequest
     * @return GatewayResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/document/{documentUid}/emrtd")
    suspend fun startEmrtd(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body startEmrtdRequest: StartEmrtdRequest
    ): GatewayResponse

    /**
     * The goal is to get the status of [taskId] processing
     * @param realm
     * @param taskId
     * @param waitTime
     * @return TaskResponse
     */
    @GET("cis/v1/{realm}/task/{taskId}")
    suspend fun getTaskStatus(
        @Path("realm") realm: String,
        @Path("taskId") taskId: String,
        @Query("waitTime") waitTime: Int? = null
    ): TaskResponse

    /**
     * The goal is to attach [body] (a document image) to an already created document [documentUid]
     * @param realm
     * @param documentUid
     * @param body
     * @return AddImageResponse
     */
    @POST("cis/v1/{realm}/document/{documentUid}/addImage")
    suspend fun addImage(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body body: AddImageRequest
    ): AddImageResponse

    /**
     * The goal is to start videoscan for a given created document [documentUid]
     * @param realm
     * @param documentUid
     * @param body
     * @return GatewayResponse
     */
    @POST("cis/v1/{realm}/document/{documentUid}/videoscan")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun startVideoScan(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body body: StartVideoScanRequest
    ): GatewayResponse

    /**
     * The goal is to get the status of videoscan for a given created document [documentUid]
     * @param realm
     * @param documentUid
     * @return GetVideoScanStatusResponse
     */
    @GET("cis/v1/{realm}/document/{documentUid}/videoscan")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getVideoScanStatus(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String
    ): GetVideoScanStatusResponse

    /**
     * Requests a fast check on document [documentUid].
     * @param realm
     * @param documentUid
     * @param disableManualAnalysis
     * @param body
     * @return FastCheckResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/document/{documentUid}/fastcheck")
    suspend fun fastCheck(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?,
        @Body body: FastCheckRequest
    ): FastCheckResponse

    /**
     * The goal is to link [documentUid] to folder [folderUid]
     * @param realm
     * @param folderUid
     * @param documentUid
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/file/{folderUid}/link/{documentUid}")
    suspend fun linkDocument(
        @Path("realm") realm: String,
        @Path("folderUid") folderUid: String,
        @Path("documentUid") documentUid: String
    )

    /**
     * The goal is to start checking folder [folderUid]
     * @param realm
     * @param folderUid
     * @return GatewayResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("cis/v1/{realm}/file/{folderUid}/check")
    suspend fun checkFile(@Path("realm") realm: String, @Path("folderUid") folderUid: String): GatewayResponse

    /**
     * Get the customer configuration
     * @return CustomerConfiguration
     */
    @GET("conf/sdk")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCustomerConfiguration(): CustomerConfiguration

    /**
     * Start an ips session
     * @param request
     * @return StartIpsResponse
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("ips/start")
    suspend fun startIpsSession(@Body request: FolderUid): StartIpsResponse

    /**
     * Notify mobile gateway that ips session end
     * @param request
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("ips/notifyend")
    suspend fun notifyEndIpsSession(@Body request: NotifyIpsEndRequest)

    /**
     * Send event logs
     * @param eventLog
     * @param authHeader
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("event/log")
    suspend fun sendEventLog(@Body eventLog: EventLog, @Header("Authorization") authHeader: String)
}

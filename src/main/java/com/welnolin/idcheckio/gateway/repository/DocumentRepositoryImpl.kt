/*
 * Exposes document operations on the identity gateway: creating a document, checking it, starting
 * eMRTD and video scans, adding images, polling video scan status, fast checks and whole-folder
 * checks. Each method writes one DEBUG log line with its identifiers, then hands a single
 * ApiExecutor call to safeApiCall together with the injected dispatcher. The method returns the
 * ResultWrapper that safeApiCall produces. The class keeps no state beyond its two constructor
 * values, so calls do not depend on one another's order here.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.FastCheckRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.response.AddImageResponse
import com.welnolin.idcheckio.gateway.model.response.DocumentResponse
import com.welnolin.idcheckio.gateway.model.response.FastCheckResponse
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class DocumentRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : DocumentRepository {

    override suspend fun createDocument(
        realm: String,
        folderUid: String?,
        documentRequest: DocumentRequest
    ): ResultWrapper<DocumentResponse> {
        // Only the realm, the folder uid and the document type are logged, never the rest of the
        // request body.
        LoggingService.writeLog(
            TAG, "createDocument(realm = $realm, folderUid = $folderUid, documentType = ${documentRequest.documentType})",
            EnumLogLevel.DEBUG
        )
        // Unlike the other ApiExecutor calls, createDocument takes the request first and the realm
        // second; a null folderUid is passed through unchanged.
        return safeApiCall(dispatcher) { api.createDocument(documentRequest, realm, folderUid) }
    }

    override suspend fun checkDocument(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?
    ): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(
            TAG, "checkDocument(realm = $realm, documentUid = $documentUid, " +
                "disabledManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG
        )
        // The nullable flag is forwarded as is, so null reaches the API call unchanged.
        return safeApiCall(dispatcher) { api.checkDocument(realm, documentUid, disableManualAnalysis) }
    }

    override suspend fun startEmrtd(
        realm: String,
        documentUid: String,
        startEmrtdRequest: StartEmrtdRequest
    ): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "startEmrtd(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.startEmrtd(realm, documentUid, startEmrtdRequest) }
    }

    override suspend fun startVideoProof(
        realm: String,
        documentUid: String,
        startVideoScanRequest: StartVideoScanRequest
    ): ResultWrapper<GatewayResponse> {
        // The log line is labelled startVideoIdScan rather than startVideoProof, so log searches
        // for this call must use that label.
        LoggingService.writeLog(TAG, "startVideoIdScan(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.startVideoScan(realm, documentUid, startVideoScanRequest) }
    }

    override suspend fun addImage(
        realm: String,
        documentUid: String,
        addImageRequest: AddImageRequest
    ): ResultWrapper<AddImageResponse> {
        LoggingService.writeLog(TAG, "addImage(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.addImage(realm, documentUid, addImageRequest) }
    }

    override suspend fun getVideoScanStatus(realm: String, documentUid: String): ResultWrapper<GetVideoScanStatusResponse> {
        LoggingService.writeLog(TAG, "getVideoScanStatus(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        // This is the only call here that sends neither a request body nor a flag, so it can be
        // repeated to poll the scan status.
        return safeApiCall(dispatcher) { api.getVideoScanStatus(realm, documentUid) }
    }

    override suspend fun fastCheck(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?,
        fastCheckRequest: FastCheckRequest
    ): ResultWrapper<FastCheckResponse> {
        LoggingService.writeLog(
            TAG, "fastCheck(realm = $realm, documentUid = $documentUid, " +
                "disableManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG
        )
        // The nullable flag and the request body are both forwarded unchanged.
        return safeApiCall(dispatcher) { api.fastCheck(realm, documentUid, disableManualAnalysis, fastCheckRequest) }
    }

    override suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "checkFile(realm = $realm, folderUid = $folderUid)", EnumLogLevel.DEBUG)
        // Unlike the other checks, this one is keyed by the folder uid rather than a document uid.
        return safeApiCall(dispatcher) { api.checkFile(realm, folderUid) }
    }

    companion object {
        /**
         * Every writeLog call in the class uses this value as its log tag.
         */
        const val TAG = "DocumentRepositoryImpl"
    }
}

/*
 * Declares the suspending gateway calls for documents. Each call takes a realm and returns a
 * ResultWrapper around its own response type. Most calls address one document by its uid, while
 * createDocument and checkFile take a folder uid instead.
 */
package com.welnolin.idcheckio.gateway.repository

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

interface DocumentRepository {
    /**
     * folderUid may be null here, unlike the folderUid that checkFile requires.
     */
    suspend fun createDocument(
        realm: String,
        folderUid: String?,
        documentRequest: DocumentRequest
    ): ResultWrapper<DocumentResponse>

    suspend fun addImage(
        realm: String,
        documentUid: String,
        addImageRequest: AddImageRequest
    ): ResultWrapper<AddImageResponse>

    /**
     * disableManualAnalysis is nullable, so callers may leave the flag unset; checkDocument takes
     * the same optional flag.
     */
    suspend fun fastCheck(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?,
        fastCheckRequest: FastCheckRequest
    ): ResultWrapper<FastCheckResponse>

    /**
     * Like startEmrtd, this returns the plain GatewayResponse rather than a dedicated response
     * type.
     */
    suspend fun startVideoProof(
        realm: String,
        documentUid: String,
        startVideoScanRequest: StartVideoScanRequest
    ): ResultWrapper<GatewayResponse>

    /**
     * Takes only the realm and document uid, with no request object.
     */
    suspend fun getVideoScanStatus(
        realm: String,
        documentUid: String
    ): ResultWrapper<GetVideoScanStatusResponse>

    suspend fun startEmrtd(
        realm: String,
        documentUid: String,
        startEmrtdRequest: StartEmrtdRequest
    ): ResultWrapper<GatewayResponse>

    suspend fun checkFile(
        realm: String,
        folderUid: String
    ): ResultWrapper<GatewayResponse>

    suspend fun checkDocument(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?
    ): ResultWrapper<GatewayResponse>
}

/*
 * Declares gateway operations on a folder within a realm: create it, upload an attachment to it,
 * link a document to it and check it, each returning the call's ResultWrapper unchanged.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface FileRepository {

    suspend fun createFile(realm: String): ResultWrapper<GatewayResponse>
    suspend fun addAttachment(realm: String, folderUid: String, content: ByteArray, filename: String): ResultWrapper<GatewayResponse>
    suspend fun linkDocument(realm: String, folderUid: String, documentUid: String): ResultWrapper<Unit>
    suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse>
}

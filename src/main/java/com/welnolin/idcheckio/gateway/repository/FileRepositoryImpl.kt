/*
 * Implements FileRepository over the gateway API. Each method logs its arguments at debug level,
 * then runs one API call through safeApiCall on the dispatcher, which defaults to Dispatchers.IO.
 * createFile builds the folder, and addAttachment, linkDocument and checkFile address a folder by
 * folderUid within the given realm. Results are returned as the raw ResultWrapper, with no
 * mapping.
 */
package com.welnolin.idcheckio.gateway.repository

import android.content.Context
import android.util.Base64
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.file.AttachmentRequest
import com.welnolin.idcheckio.gateway.model.request.file.FileRequest
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class FileRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : FileRepository {

    companion object {
        const val TAG = "FileRepositoryImpl"
    }

    /**
    * Create default folder that will contain all documents
    */
    override suspend fun createFile(realm: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "createFile(realm = $realm)", EnumLogLevel.DEBUG)

        // A new random UUID is generated on every call, so repeated calls send different user ids.
        val defaultUserId = UUID.randomUUID().toString()

        val tags = arrayListOf<String>()
        // The single tag is the text "deviceId " followed by whatever DeviceUtils.getIMEI returns
        // for this context.
        tags.add("deviceId ${DeviceUtils.getIMEI(context)}")

        val request = FileRequest(tags, defaultUserId)

        return safeApiCall(dispatcher) { api.createFile(request, realm) }
    }

    /**
     * Create document to specific folder
     * Folder must exist, use [createFile] to obtain one
     */
    override suspend fun addAttachment(
        realm: String,
        folderUid: String,
        content: ByteArray,
        filename: String
    ): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "addAttachment(realm = $realm, folderUid = $folderUid, filename = $filename)", EnumLogLevel.DEBUG)

        // Content is sent as Base64 with NO_WRAP, so the string has no line breaks; for example, 5
        // bytes become 8 characters ending in one "=" of padding.
        val request = AttachmentRequest(filename, Base64.encodeToString(content, Base64.NO_WRAP))

        return safeApiCall(dispatcher) { api.addAttachment(request, realm, folderUid) }
    }

    /**
     * Link a document to the given folder
     */
    override suspend fun linkDocument(realm: String, folderUid: String, documentUid: String): ResultWrapper<Unit> {
        LoggingService.writeLog(TAG, "linkDocument(realm = $realm, folderUid = $folderUid, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.linkDocument(realm, folderUid, documentUid) }
    }

    /**
     * Unlike createFile and addAttachment, this call builds no request body and passes only realm
     * and folderUid.
     */
    override suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "checkFile(realm = $realm, folderUid = $folderUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.checkFile(realm, folderUid) }
    }
}

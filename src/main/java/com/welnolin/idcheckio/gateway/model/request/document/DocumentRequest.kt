/*
 * Describes a document submission: its type, its images, and optional consent, device, file and
 * input data.
 */
package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.google.gson.annotations.SerializedName

data class DocumentRequest(
    @SerializedName("type")
    val documentType : CISType,
    val images : List<Image>,
    val biometricConsent : Boolean? = null,
    val deviceCapabilities: DeviceCapabilities? = null,
    val fileUid: String? = null,
    val inputData : DocumentInputDataCISApi? = null,
    val ipsSession : Boolean,
    val isDocumentUploaded: Boolean = false
)

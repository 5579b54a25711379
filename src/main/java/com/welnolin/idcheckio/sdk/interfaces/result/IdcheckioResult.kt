/*
 * Carries the outcome of a capture session, holding the images, the read document, the online
 * context, the CIS image quality status and the errors met along the way. Extension properties
 * read the document's docType field to spot a passport, and findNfcError picks the first session
 * error tied to the NFC chip or the network.
 */
@file:JvmName("IdcheckioResultKt")

package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import java.io.Serializable

data class IdcheckioResult(
    val images: MutableList<ImageResult> = mutableListOf(),
    var document: Document? = null,
    @Deprecated("Please use the OnlineContext class instead.")
    var folderUid: String? = null,
    @Deprecated("Please use the OnlineContext class instead.")
    var taskUid: String? = null,
    @Deprecated("Please use the OnlineContext class instead.")
    var documentUid: String? = null
) : Serializable {

    /**
     * Declared in the body rather than the constructor, so this, cisImageQualityStatus and
     * sessionInfos are left out of the data class equals, hashCode, toString and copy.
     */
    var onlineContext: OnlineContext? = null
        internal set
    var cisImageQualityStatus: ImageQualityStatus? = null
        internal set

    private val _sessionInfos = mutableListOf<ErrorMsg>()

    /**
     * List of errors encountered during the capturing session.
     * To know which errors are handled by the sdk, see [ErrorMsg.details].
     */
    val sessionInfos: List<ErrorMsg> = _sessionInfos

    internal fun addErrorMsgToSessionInfos(errorMsg: ErrorMsg) {
        _sessionInfos.add(errorMsg)
    }
}

const val DOC_TYPE_PASSPORT = "Passport"
const val DOC_TYPE_IDENTITY_CARD = "IdentityCard"
const val DOC_TYPE_VISA = "Visa"
const val DOC_TYPE_RESIDENCE_PERMIT = "ResidencePermit"
const val DOC_TYPE_DRIVING_LICENSE = "DrivingLicense"
const val DOC_TYPE_VEHICLE_REGISTRATION = "VehicleRegistration"

val IdcheckioResult.isOneSidedDocument: Boolean
    get() = isPassport


val IdcheckioResult.isPassport: Boolean
    get() {
        // A null document or a vehicle registration gives false, and so does a missing docType
        // field, because null never equals DOC_TYPE_PASSPORT.
        val identityDocument = document as? Document.IdentityDocument ?: return false

        return identityDocument.fields[Document.IdentityDocument.Field.docType]?.value == DOC_TYPE_PASSPORT
    }

/**
 * Returns the earliest matching error in insertion order, or null when none match.
 */
fun IdcheckioResult.findNfcError(): ErrorMsg? = sessionInfos.find {
    it.details == IdcheckioError.CHIP_DISAPPEARED.name ||
            it.details == IdcheckioError.CHIP_DETECTION_TIMEOUT.name ||
            it.details == IdcheckioError.NFC_DISABLED.name ||
            it.details == IdcheckioError.NETWORK_ERROR.name ||
            it.details == IdcheckioError.EMRTD_SESSION_FAILED.name ||
            it.details == IdcheckioError.NFC_NOT_ACTIVATED.name
}

package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import java.io.Serializable

/**
 * Only the constructor properties take part in equals, hashCode and copy; onlineContext,
 * cisImageQualityStatus and sessionInfos are ignored by them and not carried over by copy.
 */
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

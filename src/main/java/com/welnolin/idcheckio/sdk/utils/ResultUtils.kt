/*
 * Merges a second IdcheckioResult into the first in place, but only when both share the same
 * document, task and folder UIDs. It returns an error message for the first UID that differs, or
 * null after a successful merge.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.EnumInternalError
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

/**
 * The checks run in the order document, task, folder; on any mismatch, first is left unchanged.
 */
fun fuse(first: IdcheckioResult, second: IdcheckioResult): ErrorMsg? {
    if (first.documentUid != second.documentUid) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Document UID (${second.documentUid}) is not the same as the " +
                "first one (${first.documentUid}).", EnumInternalError.MISMATCHING_DOCUMENT_UID.name)

    }
    if (first.taskUid != second.taskUid) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Task UID (${second.taskUid}) is not the same as the first one " +
                "(${first.taskUid}).", EnumInternalError.MISMATCHING_TASK_UID.name)
    }
    if (first.folderUid != second.folderUid) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Folder UID (${second.folderUid}) is not the same as the first one " +
                "(${first.folderUid}).", EnumInternalError.MISMATCHING_FOLDER_UID.name)
    }


    // A null document in second keeps first's existing document.
    if (second.document != null) {
        first.document = second.document
    }
    // Images are appended after first's own without removing duplicates.
    first.images.addAll(second.images)
    for (sessionInfo in second.sessionInfos) {
        first.addErrorMsgToSessionInfos(sessionInfo)
    }
    return null
}

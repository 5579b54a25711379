package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.EnumInternalError
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

fun fuse(first: IdcheckioResult, second: IdcheckioResult): ErrorMsg? {
    // The three UIDs are checked in order: document, task, folder; the first mismatch is returned
    // and first is left unchanged.
    if (first.getDocumentUid() != second.getDocumentUid()) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Document UID (${second.getDocumentUid()}) is not the same as the " +
                "first one (${first.getDocumentUid()}).", EnumInternalError.MISMATCHING_DOCUMENT_UID.name)

    }
    if (first.getTaskUid() != second.getTaskUid()) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Task UID (${second.getTaskUid()}) is not the same as the first one " +
                "(${first.getTaskUid()}).", EnumInternalError.MISMATCHING_TASK_UID.name)
    }
    if (first.getFolderUid() != second.getFolderUid()) {
        return IdcheckioError.INTERNAL_ERROR.toErrorMsg("Fusion error: the second Folder UID (${second.getFolderUid()}) is not the same as the first one " +
                "(${first.getFolderUid()}).", EnumInternalError.MISMATCHING_FOLDER_UID.name)
    }


    // A null document in second keeps the one already in first.
    if (second.getDocument() != null) {
        first.setDocument(second.getDocument())
    }
    // Images and session infos from second are appended to first, so first is modified in place;
    // null means the fusion succeeded.
    first.getImages().addAll(second.getImages())
    for (sessionInfo in second.getSessionInfos()) {
        first.addErrorMsgToSessionInfos(sessionInfo)
    }
    return null
}

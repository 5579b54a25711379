package com.welnolin.idcheckio.gateway.model.request

/**
 * POJO to retrieve the folder's uid.
 */
data class FolderUid(
    val folderUid: String
)

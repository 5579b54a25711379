/*
 * Callback that receives a file name when an upload is reported done.
 */
package com.welnolin.idcheckio.sdk.manager

interface IUpload {
    fun onUploadDone(filename: String)
}

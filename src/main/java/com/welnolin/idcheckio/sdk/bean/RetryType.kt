/*
 * Lists the retry cases, each pointing to string resources for a title, a message and the text
 * used for upload. MODEL_REJECTED and DOC_EXPIRED reuse their message as the upload text.
 */
package com.welnolin.idcheckio.sdk.bean

import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R
import java.io.Serializable

enum class RetryType(val title: Int, @StringRes val content: Int, @StringRes val uploadContent: Int) : Serializable {
    DEFAULT(R.string.axt_document_capture_error_failed, R.string.axt_retry_popup_content, R.string.axt_select_capture_method_description),
    MODEL_REJECTED(R.string.axt_document_model_rejected_title, R.string.axt_document_model_rejected_content, R.string.axt_document_model_rejected_content),
    DOC_EXPIRED(R.string.axt_document_expired_title, R.string.axt_document_expired_content, R.string.axt_document_expired_content)
}

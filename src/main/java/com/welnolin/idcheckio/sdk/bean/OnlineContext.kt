/*
 * Holds the identifiers of an online session (folder, task, document, reference document and
 * reference task) plus a liveness status, and turns them into and out of a JSON object string.
 * createFrom(json) reads each key and maps JSON null, missing keys and empty strings to null.
 * toJson writes all six keys through the same private key constants. Properties can be read
 * anywhere but set only inside the module. copy, equals and hashCode all work on the six values
 * and leave ipsSession out.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.utils.extension.writeStringWithQuotesOrNull
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class OnlineContext @JvmOverloads constructor(folderUid: String? = null,
                                              taskUid: String? = null,
                                              documentUid: String? = null,
                                              referenceDocUid: String? = null,
                                              referenceTaskUid: String? = null,
                                              livenessStatus: LivenessStatus? = null) : Serializable {

    /**
     * Kept out of copy, equals and hashCode, so a copy always starts with this false and two
     * contexts that differ only here compare equal.
     */
    internal var ipsSession: Boolean = false

    var folderUid: String? = folderUid
        internal set
    var taskUid: String? = taskUid
        internal set
    var documentUid: String? = documentUid
        internal set
    var referenceDocUid: String? = referenceDocUid
        internal set
    var referenceTaskUid: String? = referenceTaskUid
        internal set
    var livenessStatus: LivenessStatus? = livenessStatus
        internal set

    /**
     * Takes only the folder id and the reference document and task ids from the CISContext;
     * taskUid, documentUid and livenessStatus stay null.
     */
    internal constructor(cisContext: CISContext)
            : this(folderUid = cisContext.folderUid, referenceDocUid = cisContext.referenceDocUid, referenceTaskUid = cisContext.referenceTaskUid)

    internal fun copy(): OnlineContext {
        return OnlineContext(folderUid, taskUid, documentUid, referenceDocUid, referenceTaskUid, livenessStatus)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OnlineContext

        if (folderUid != other.folderUid) return false
        if (taskUid != other.taskUid) return false
        if (documentUid != other.documentUid) return false
        if (referenceDocUid != other.referenceDocUid) return false
        if (referenceTaskUid != other.referenceTaskUid) return false
        if (livenessStatus != other.livenessStatus) return false

        return true
    }

    /**
     * Folds the same six fields that equals compares, with null counting as 0, multiplying by 31
     * at each step so that equal contexts hash alike.
     */
    override fun hashCode(): Int {
        var result = folderUid?.hashCode() ?: 0
        result = 31 * result + (taskUid?.hashCode() ?: 0)
        result = 31 * result + (documentUid?.hashCode() ?: 0)
        result = 31 * result + (referenceDocUid?.hashCode() ?: 0)
        result = 31 * result + (referenceTaskUid?.hashCode() ?: 0)
        result = 31 * result + (livenessStatus?.hashCode() ?: 0)
        return result
    }

    companion object {

        /**
         * Every value other than the two reference ids is null.
         */
        @JvmStatic
        fun createFrom(referenceDocUid: String?, referenceTaskUid: String?): OnlineContext {
            return OnlineContext(referenceTaskUid = referenceTaskUid, referenceDocUid = referenceDocUid)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun createFrom(json: String): OnlineContext {
            // Throws JSONException when the text is not a JSON object. For each id, isNull is true
            // for a missing key or a JSON null, which gives null. takeIf then turns an empty
            // string into null, so {"taskUid":""} yields taskUid == null.
            val jsonObject = JSONObject(json)
            // livenessStatus is read with opt, which skips an absent key and any value whose text
            // is "null". Any other text goes to valueOf, which throws IllegalArgumentException for
            // a name that is not a LivenessStatus constant.
            return OnlineContext(folderUid = if (jsonObject.isNull(FOLDER_UID)) null else jsonObject.getString(FOLDER_UID).takeIf { it.isNotEmpty() },
                                 referenceDocUid = if (jsonObject.isNull(REFERENCE_DOC_UID)) null else jsonObject.getString(REFERENCE_DOC_UID).takeIf { it.isNotEmpty() },
                                 referenceTaskUid = if (jsonObject.isNull(REFERENCE_TASK_UID)) null else jsonObject.getString(REFERENCE_TASK_UID).takeIf { it.isNotEmpty() },
                                 taskUid = if (jsonObject.isNull(TASK_UID)) null else jsonObject.getString(TASK_UID).takeIf { it.isNotEmpty() },
                                 documentUid = if (jsonObject.isNull(DOCUMENT_UID)) null else jsonObject.getString(DOCUMENT_UID).takeIf { it.isNotEmpty() },
                                 livenessStatus = jsonObject.opt(LIVENESS_STATUS)?.takeIf { it.toString() != "null" }
                                         ?.let { LivenessStatus.valueOf(it.toString()) })
        }
    }
}

/**
 * Writes one JSON object with the keys in a fixed order: folderUid, taskUid, documentUid,
 * referenceDocUid, referenceTaskUid, livenessStatus. livenessStatus goes out as its enum name, the
 * form createFrom passes to valueOf.
 */
fun OnlineContext.toJson(): String {
    return buildString {
        append("{")
        append("\"$FOLDER_UID\":").append(writeStringWithQuotesOrNull(folderUid))
        append(",\"$TASK_UID\":").append(writeStringWithQuotesOrNull(taskUid))
        append(",\"$DOCUMENT_UID\":").append(writeStringWithQuotesOrNull(documentUid))
        append(",\"$REFERENCE_DOC_UID\":").append(writeStringWithQuotesOrNull(referenceDocUid))
        append(",\"$REFERENCE_TASK_UID\":").append(writeStringWithQuotesOrNull(referenceTaskUid))
        append(",\"$LIVENESS_STATUS\":").append(writeStringWithQuotesOrNull(livenessStatus?.name))
        append("}")
    }
}

/**
 * These key names are shared by createFrom and toJson, so renaming one changes both the written
 * and the accepted format.
 */
private const val TASK_UID = "taskUid"
private const val FOLDER_UID = "folderUid"
private const val DOCUMENT_UID = "documentUid"
private const val REFERENCE_DOC_UID = "referenceDocUid"
private const val LIVENESS_STATUS = "livenessStatus"
private const val REFERENCE_TASK_UID = "referenceTaskUid"

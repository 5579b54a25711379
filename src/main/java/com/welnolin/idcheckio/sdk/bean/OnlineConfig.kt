/*
 * Holds a session's online options in mutable fields, with equality written by hand. Equality and
 * hashCode cover all six fields, including the internal isIpsSession flag, so two configs that
 * differ only in that flag are unequal. toString leaves that flag out, so two configs can print
 * the same and still not be equal.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

import java.io.Serializable

class OnlineConfig(
    var isReferenceDocument: Boolean = false,
    var cisType: CISType? = null,
    var folderUid: String? = null,
    var biometricConsent: Boolean? = null,
    var enableManualAnalysis: Boolean = false
) : Serializable {
    /**
     * Not a constructor parameter, so it starts false and can only be set from inside the module.
     * It still counts in equals, hashCode and Java serialization.
     */
    internal var isIpsSession: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OnlineConfig

        if (isReferenceDocument != other.isReferenceDocument) return false
        if (cisType != other.cisType) return false
        if (folderUid != other.folderUid) return false
        if (enableManualAnalysis != other.enableManualAnalysis) return false
        if (isIpsSession != other.isIpsSession) return false
        if (biometricConsent != other.biometricConsent) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash. A null field adds 0, so a
        // config whose cisType and folderUid are both null gets nothing from those two fields.
        var result = isReferenceDocument.hashCode()
        result = 31 * result + (cisType?.hashCode() ?: 0)
        result = 31 * result + (folderUid?.hashCode() ?: 0)
        result = 31 * result + enableManualAnalysis.hashCode()
        result = 31 * result + isIpsSession.hashCode()
        result = 31 * result + (biometricConsent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnlineConfig(isReferenceDocument=$isReferenceDocument, cisType=$cisType, folderUid=$folderUid, enableManualAnalysis=$enableManualAnalysis, biometricConsent=$biometricConsent)"
    }
}

package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

import java.io.Serializable

/**
 * Data used to deal with the CIS.
 * @param folderUid uid of the folder of the cis
 * @param referenceTaskUid (optional) uid of the reference task
 * @param referenceDocUid (optional) uid of the reference document
 * @param cisType (optional)
 */
@Deprecated("Please use the OnlineConfig class instead.")
data class CISContext(
    var folderUid: String?,
    var referenceTaskUid: String?,
    var referenceDocUid: String?,
    var cisType: CISType?,
    var biometricConsent: Boolean?
) : Serializable {

    /**
     * Each secondary constructor fills the omitted trailing fields with null; biometricConsent is
     * always null unless the primary constructor is used.
     */
    constructor(
        folderUid: String?
    ) : this(folderUid = folderUid, referenceTaskUid = null, referenceDocUid = null, cisType = null, biometricConsent = null)

    constructor(
        folderUid: String?,
        referenceTaskUid: String?
    ) : this(folderUid = folderUid, referenceTaskUid = referenceTaskUid, referenceDocUid = null, cisType = null, biometricConsent = null)

    constructor(
        folderUid: String?,
        referenceTaskUid: String?,
        referenceDocUid: String?
    ) : this(folderUid = folderUid, referenceTaskUid = referenceTaskUid, referenceDocUid = referenceDocUid, cisType = null, biometricConsent = null)

    constructor(
        folderUid: String?,
        referenceTaskUid: String?,
        referenceDocUid: String?,
        cisType: CISType?
    ) : this(folderUid = folderUid, referenceTaskUid = referenceTaskUid, referenceDocUid = referenceDocUid, cisType = cisType, biometricConsent = null)

    /**
     * Delegates to the single-argument form, so every field starts null.
     */
    constructor() : this(null)

    // internal uid fields
    internal var documentUid: String? = null
    /**
     * These internal fields are not constructor properties, so data-class equality, copy and
     * toString ignore them.
     */
    internal var taskUid: String? = null
    /**
     * Defaults to false on every construction path.
     */
    internal var ipsSession = false
}

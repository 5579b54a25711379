package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

/**
 * Each type maps to a scan profile and, optionally, a CIS type; null means no CIS type.
 */
enum class DocumentType(internal val profile: Profile,
                        val cisType: CISType? = null) : IDocumentType {

    /**
     * Uses the OTHERS profile and has no CIS type.
     */
    DISABLED(Profile.OTHERS),

    /**
     * Corresponds to an id card fetching
     */
    ID(Profile.ID, CISType.ID),

    /**
     * Corresponds to a liveness fetching
     */
    LIVENESS(Profile.LIVENESS, CISType.LIVENESS),

    /**
     * Corresponds to a simple A4 image scanning.
     */
    A4(Profile.OTHERS),

    /**
     * Corresponds to a french health card fetching
     */
    FRENCH_HEALTH_CARD(Profile.BASIC, CISType.ID),

    /**
     * Corresponds to a check fetching
     */
    BANK_CHECK(Profile.OTHERS, CISType.CHEQUE),

    /**
     * Corresponds to an old french driving licence fetching
     */
    OLD_DL_FR(Profile.OTHERS, CISType.ID),

    /**
     * Corresponds to a photo fetching
     */
    PHOTO(Profile.PHOTO),

    /**
     * Corresponds to a vehicle registration scanning
     */
    VEHICLE_REGISTRATION(Profile.VEHICLE_REGISTRATION, CISType.CAR_REGISTRATION),

    /**
     * Corresponds to a selfie fetching.
     */
    SELFIE(Profile.BASIC, CISType.PORTRAIT);

    companion object{
        /**
         * Matches the exact constant name and throws IllegalArgumentException on any other string,
         * including lower case.
         */
        fun fromValue(value: String): DocumentType = valueOf(value)
    }
}

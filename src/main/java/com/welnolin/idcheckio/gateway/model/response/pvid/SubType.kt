/*
 * Enumerates document subtypes, from identity papers to bank, tax, vehicle and company documents,
 * plus LIVENESS and UNKNOWN.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

    enum class SubType(private val value: String) {
        ID("ID"),
        PASSPORT("PASSPORT"),
        RESIDENCE_PERMIT("RESIDENCE_PERMIT"),
        DRIVING_LICENSE("DRIVING_LICENSE"),
        HEALTH_CARD("HEALTH_CARD"),
        VISA("VISA"),
        IBAN("IBAN"),
        CHEQUE("CHEQUE"),
        ADDRESS("ADDRESS"),
        TAX("TAX"),
        PAY("PAY"),
        CREDIT_CARD("CREDIT_CARD"),
        PORTRAIT("PORTRAIT"),
        COMPANY("COMPANY"),
        COMPANY_REG_CERT("COMPANY_REG_CERT"),
        CAR_REGISTRATION("CAR_REGISTRATION"),
        /**
         * UNKNOWN is an ordinary constant; nothing here maps unrecognised text to it, so Gson
         * yields null for such input.
         */
        LIVENESS("LIVENESS"),
        UNKNOWN("UNKNOWN");
    
        /**
         * Returns the stored text, identical to name() for every entry, so either serves for
         * display or comparison.
         */
        override fun toString(): String {
            return value
        }
    }

    private const val KEY_ID : String ="ID"
    private const val KEY_PASSPORT : String ="PASSPORT"
    private const val KEY_RESIDENCE_PERMIT : String ="RESIDENCE_PERMIT"
    private const val KEY_DRIVING_LICENSE : String ="DRIVING_LICENSE"
    private const val KEY_HEALTH_CARD : String ="HEALTH_CARD"
    private const val KEY_VISA : String ="VISA"
    private const val KEY_IBAN: String = "IBAN"
    private const val KEY_CHEQUE: String = "CHEQUE"
    private const val KEY_ADDRESS : String ="ADDRESS"
    private const val KEY_TAX : String ="TAX"
    private const val KEY_PAY : String ="PAY"
    private const val KEY_CREDIT_CARD : String ="CREDIT_CARD"
    private const val KEY_PORTRAIT : String ="PORTRAIT"
    private const val KEY_COMPANY : String ="COMPANY"
    private const val KEY_COMPANY_REG_CERT : String ="COMPANY_REG_CERT"
    private const val KEY_CAR_REGISTRATION : String ="CAR_REGISTRATION"
    private const val KEY_LIVENESS: String ="LIVENESS"
    private const val KEY_UNKNOWN: String = "UNKNOWN"

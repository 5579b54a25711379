package com.welnolin.idcheckio.gateway.model.request.document

/**
 * All fields are optional and null by default. Expiration date is split into day, month and year
 * strings, and no format is checked here.
 */
data class InputInfoDataCISApi(
    val documentNumber: String? = null, //Input document number
    val documentType: String? = null, //Input document type
    val expirationDay: String? = null, //Input expiration day
    val expirationMonth: String? = null, //Input expiration month
    val expirationYear: String? = null, //Input expiration year
    val personalNumber: String? = null, //Input personal number
    val referenceDocument: String? = null, //Input reference document
    val extra: List<MapItemCISApi>? = null
)

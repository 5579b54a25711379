package com.welnolin.idcheckio.gateway.model.request.document

/**
 * Every field is nullable with a null default, income included.
 */
data class InputJobDataCISApi(
    val employer: String? = null, //Input employer
    val extra: List<MapItemCISApi>? = null,
    val income: String? = null, //Input income
    val siret: String? = null //Input SIRET number
)

/*
 * Holds a person's data in optional sections, each defaulting to null, so callers fill in only the
 * sections they have.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class InputPersonCISApi(
    val addressData: InputAddressDataCISApi? = null,
    val financeData: InputFinanceDataCISApi? = null,
    val identityData: InputIdentityDataCISApi? = null,
    val jobData: InputJobDataCISApi? = null,
    val legalEntityData: InputLegalEntityDataCISApi? = null,
    val pluginConfiguration: List<MapItemCISApi>? = null,
    val role: String? = null
)

/*
 * Bank account details for a request; every field is optional and null by default. Unlike
 * InputAddressDataCISApi, bank address lines here are one String, not a list.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class InputFinanceDataCISApi(
        val accountKey: String? = null,
        val accountNumber: String? = null,
        val accountOwner: String? = null,
        val accountOwnerAddress: String? = null,
        val bankAddressLines: String? = null,
        val bankCode: String? = null,
        val bankName: String? = null,
        val bic: String? = null,
        val branchCode: String? = null,
        val extra: List<MapItemCISApi>? = null,
        val iban: String? = null,
        val ibanCountry: String? = null
)

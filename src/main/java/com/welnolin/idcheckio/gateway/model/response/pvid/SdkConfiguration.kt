/*
 * Bundles a document type with two string-keyed parameter maps; Java serialization succeeds only
 * if docType and every map value are serializable.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import java.io.Serializable

data class SdkConfiguration(val docType: DocType, val params: HashMap<String, Any>, val extraParams: HashMap<String, Any>) : Serializable

private const val KEY_ID: String = "ID"
private const val KEY_LIVENESS: String = "LIVENESS"

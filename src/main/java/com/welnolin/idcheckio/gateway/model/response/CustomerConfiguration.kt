/*
 * Serializable customer settings with a nullable passport flag and two mutable values that default
 * to false and 3.
 */
package com.welnolin.idcheckio.gateway.model.response

import java.io.Serializable

data class CustomerConfiguration constructor(val enablePassportVerso: Boolean? = null,
                                             var hideLogo: Boolean = false,
                                             var maxTriesQualityIssues: Int = 3) : Serializable

/*
 * Pairs a client name with an optional customer configuration.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration

data class StartIpsResponse(val clientName: String, val customerConf: CustomerConfiguration?)

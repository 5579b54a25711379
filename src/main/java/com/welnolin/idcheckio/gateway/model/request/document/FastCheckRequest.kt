/*
 * Single-flag request body telling whether this is the last retry.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class FastCheckRequest(val lastRetry : Boolean)

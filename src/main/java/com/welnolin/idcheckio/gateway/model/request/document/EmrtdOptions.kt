package com.welnolin.idcheckio.gateway.model.request.document

/**
 * Constructor order is activated then available; positional calls must match that order.
 */
data class EmrtdOptions(
    val nfcActivated: Boolean,
    val nfcAvailable: Boolean
)

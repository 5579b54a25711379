package com.welnolin.idcheckio.sdk.service.activation

/**
 * Exception sent if the license token could not be correctly parsed
 */
class TokenParsingFailed(message: String?) : Exception(message)

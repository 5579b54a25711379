package com.welnolin.idcheckio.gateway.repository

/**
 * Log tag for EventRepositoryImpl entries.
 */
private const val logTag = "EventRepositoryImpl"

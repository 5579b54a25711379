/*
 * For a failed checksum, suspends until EventLogService.invalidDocument returns; the service is
 * not told which check failed.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records an invalid-document event through the given event log service.
 */
internal suspend fun logInvalidDocumentOnChecksumKo(service: EventLogService) {
    service.invalidDocument()
}

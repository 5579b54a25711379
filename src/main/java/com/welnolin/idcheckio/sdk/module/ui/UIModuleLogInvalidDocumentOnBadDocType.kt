/*
 * For a bad document type, suspends until EventLogService.invalidDocument returns; no detail of
 * the cause is passed on.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records the same invalid-document event as logInvalidDocumentOnChecksumKo.
 */
internal suspend fun logInvalidDocumentOnBadDocType(service: EventLogService) {
    service.invalidDocument()
}

package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records the same invalid-document event as onMsg7.
 */
internal suspend fun onMsg8(service: EventLogService) {
    service.invalidDocument()
}

/*
 * Suspends until the event log service's noMrzFound call returns.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records that no MRZ was found, through the given service.
 */
internal suspend fun logNoMrzFound(service: EventLogService) {
    service.noMrzFound()
}

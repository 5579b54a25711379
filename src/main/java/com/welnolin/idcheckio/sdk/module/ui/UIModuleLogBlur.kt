/*
 * Suspends while the event log service records a blur event.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records a blur event through the given event log service.
 */
internal suspend fun logBlur(service: EventLogService) {
    service.blur()
}

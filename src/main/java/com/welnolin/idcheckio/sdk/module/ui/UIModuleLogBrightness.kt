/*
 * Suspends while the event log service records a brightness event.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records a brightness event through the given event log service.
 */
internal suspend fun logBrightness(service: EventLogService) {
    service.brightness()
}

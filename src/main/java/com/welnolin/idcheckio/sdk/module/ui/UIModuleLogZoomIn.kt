/*
 * Suspends while the event log service records a zoom-in event.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records a zoom-in event through the given event log service.
 */
internal suspend fun logZoomIn(service: EventLogService) {
    service.zoomIn()
}

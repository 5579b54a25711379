/*
 * Suspends while the event log service records that the device is unstable.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records a device-unstable event through the given event log service.
 */
internal suspend fun logDeviceUnstable(service: EventLogService) {
    service.deviceUnstable()
}

package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Records a blur event through the given event log service.
 */
internal suspend fun onMsg4(service: EventLogService) {
    service.blur()
}

/*
 * Sends a back request to the given event log service from within a coroutine.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.service.event.EventLogService

internal suspend fun goBackFromRender(service: EventLogService) {
    service.back()
}

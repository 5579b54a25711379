/*
 * Records timing, retries and upload fallback for one step.
 */
package com.welnolin.idcheckio.sdk.service.event

import java.util.Date

data class EventStep(
    var stepStartedTime: Long? = null,
    var stepEndedTime: Long? = null,
    var stepDuration: Float? = null,
    var nbRetryDone: Int? = null,
    var useUploadFallback: Boolean? = null,
    val eventQA: EventQA = EventQA()
) {
    fun addDate() {
        stepEndedTime = Date().time
        // Needs stepStartedTime set first; an end 2500 ms after the start gives 2.5 seconds.
        stepDuration = (stepEndedTime!! - stepStartedTime!!).toFloat() / 1000
    }
}

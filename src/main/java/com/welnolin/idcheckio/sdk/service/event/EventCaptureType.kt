/*
 * Capture modes, separating offline and online variants of scanning and uploading.
 */
package com.welnolin.idcheckio.sdk.service.event

enum class EventCaptureType {
    SCAN_OFFLINE, SCAN_ONLINE, IPS, UPLOAD_OFFLINE, UPLOAD_ONLINE
}

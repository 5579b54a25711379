@file:JvmName("LivenessStatusKt")

package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.gateway.model.response.LivenessReadiness

/**
 * Both NO_FACE_ON_THIS_SIDE and FACE_OK map to AVAILABLE, so a side without a face does not block
 * liveness. The when has no else, so a new LivenessReadiness value will not compile until mapped.
 */
fun LivenessReadiness.toLivenessStatus(): LivenessStatus {
    return when (this) {
        LivenessReadiness.NO_FACE_ON_THIS_SIDE, LivenessReadiness.FACE_OK -> LivenessStatus.AVAILABLE
        LivenessReadiness.NO_FACE_DETECTED -> LivenessStatus.UNAVAILABLE
        LivenessReadiness.NO_FACE_ON_DOCUMENT -> LivenessStatus.NO_FACE_ON_DOCUMENT
    }
}

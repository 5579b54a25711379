@file:JvmName("LivenessStatusKt")

package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.gateway.model.response.LivenessReadiness

import java.io.Serializable

/**
 * Allows to know the current video liveness status. It used by the end user to adapt its behaviour
 */
enum class LivenessStatus : Serializable {
    /**
     * The face is detected so the video can begin, or the user is currently streaming its face and the liveness is working
     */
    AVAILABLE,

    /**
     * No face is detected on the document image, the liveness can't evolve with the current document.
     * nb : This status can only be occurred on the card side to film (Front/Back)
     */
    NO_FACE_ON_DOCUMENT,

    /**
     * The face can't be detected for some reason. Can be due to
     * - The filming role no more rolling
     * - Face out of video mask
     * - Face too far or too close from the camera
     * - Multiple face are detected. Their faces disable the liveness.
     * - Lighting change
     */
    UNAVAILABLE
}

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

package com.welnolin.idcheckio.sdk.bean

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

package com.welnolin.idcheckio.sdk.bean

/**
 * How much guidance is shown during the capture. The names are those of the engine's
 * eFeedbackLevel.
 */
enum class FeedbackLevel {
    ALL
}

package com.welnolin.idcheckio.sdk.bean

/**
 * A capture step that is not a document type of its own (sent to the engine in place of it).
 */
enum class DocumentStepType {
    VIDEOIDSCAN
}

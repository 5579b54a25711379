package com.welnolin.idcheckio.gateway.model.response.pvid

/**
 * How an image of a report reached the server: captured by the camera or uploaded as a file.
 */
enum class Source {
    CAMERA,
    UPLOAD,
    /**
     * Fallback when the origin is neither camera nor upload.
     */
    UNKNOWN
}

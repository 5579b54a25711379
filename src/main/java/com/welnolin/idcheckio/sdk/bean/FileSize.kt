package com.welnolin.idcheckio.sdk.bean

/**
 * Indicates the size of an image
 */
enum class FileSize(val floatSize: Float) {
    /**
     * 1Mb image
     */
    ONE_MEGA_BYTE(1F),

    /**
     * 2Mb image
     */
    TWO_MEGA_BYTES(2F),

    /**
     * 3Mb image
     */
    THREE_MEGA_BYTES(3F),

    /**
     * 4Mb image
     */
    FOUR_MEGA_BYTES(4F)
}

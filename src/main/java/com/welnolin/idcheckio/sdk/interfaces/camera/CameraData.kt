/*
 * Mutable description of one device camera, holding its identifier, orientation, facing, model,
 * flash support and supported preview, picture and video sizes, each with a default so the fields
 * can be filled one at a time.
 */
package com.welnolin.idcheckio.sdk.interfaces.camera

open class CameraData {
    var cameraID = 0
    var orientationValue : Int = 0
    var facing: Facing? = null
    var modelName: String? = null
    var isFlashAvailable = false
    var previewSizeList: List<Size>? = null
    var pictureSizeList: List<Size>? = null
    var videoSizeList: List<Size>? = null

    /**
     * Indicates whether or not the camera will be enabled
     */
    var isEnabled = true

    /**
     * Lists every field in one string, for logging.
     */
    override fun toString(): String {
        return "CameraData(cameraID=$cameraID, isEnabled=$isEnabled" +
                "orientationValue=$orientationValue, facing=$facing, modelName=$modelName" +
                ", isFlashAvailable=$isFlashAvailable, previewSizeList=$previewSizeList" +
                ", pictureSizeList=$pictureSizeList, videoSizeList=$videoSizeList)"
    }
}

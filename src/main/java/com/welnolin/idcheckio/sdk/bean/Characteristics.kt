/*
 * Holds the capture settings and camera capabilities as mutable properties, adding to the fields
 * inherited from CameraData. Most properties start as null and are set later by callers, so null
 * means "not yet known". hardwareLevelAsString turns the stored Camera2 hardware level into a
 * readable label. toString joins inherited and local values into one line of text.
 */
package com.welnolin.idcheckio.sdk.bean

import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import com.welnolin.idcheckio.sdk.interfaces.camera.CameraData
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.service.camera.CameraType

/**
 * Provides further information about the capture : [previewSizeList], [pictureSizeList] and [videoSizeList].
 */
class Characteristics : CameraData() {

    /**
     * These are the chosen sizes and stay null until assigned. The previewSizeList,
     * pictureSizeList and videoSizeList named in the class KDoc come from CameraData, not from
     * this class.
     */
    var previewSize: Size? = null
    var pictureSize: Size? = null
    var videoSize: Size? = null
    var imageFormat: String? = null
    var videoFormat: String? = null
    /**
     * The lock and stabilization flags are nullable Booleans, so null ("not read") stays distinct
     * from false ("off" or "unsupported").
     */
    var isAutoExposureLocked: Boolean? = null
    var isAutoExposureLockSupported: Boolean? = null
    var isAutoWhiteBalanceLocked: Boolean? = null
    var isAutoWhiteBalanceLockSupported: Boolean? = null
    var isVideoStabilized: Boolean? = null
    var isVideoStabilizationSupported: Boolean? = null
    /**
     * Frame rate used for video. It is 30 unless a caller changes it.
     */
    var videoFps: Int = 30
    /**
     * Capture starts in PREVIEW mode until another CameraType is set.
     */
    var captureType: CameraType = CameraType.PREVIEW
    var videoActionId: Int? = null
    var withAudio: Boolean = false
    var canRecordAndGrabPreviews: Boolean = false
    var hardWareLevel: Int? = null
    var focalLength: Float? = null
    var sensorSize: String? = null
    var zoom: Int? = null
    var horizontalViewAngle: Double? = null
    var verticalViewAngle: Double? = null
    var antiBanding: String? = null
    var sceneMode: String? = null
    var exposureCompensation: Int? = null
    var zoomRatio: Double? = null
    var timeSource: String? = null
    /**
     * These four flags are non-null and default to false, so an unset value looks the same as
     * "unsupported".
     */
    var isMeteringAreaAFSupported = false
    var isMeteringAreaAESupported = false
    var isMeteringAreaAWBSupported = false
    var isRegionControlSupported = false
    var cameraOffset: Point? = null
    var sensorPreCorrectionInfoActiveArraySize: Rect? = null
    var sensorInfoActiveArraySize: Rect? = null
    var focusRect: Rect? = null
    /**
     * Boxed Int arrays, nullable until filled. toString prints afAvailableMode through
     * joinToString because an Array's own toString does not show its elements.
     */
    var afAvailableMode: Array<Int>? = null
    var distortionMode: Array<Int>? = null

    /**
     * Recomputed on every read from hardWareLevel. A null level, or any value other than the five
     * Camera2 constants, gives "UNKNOWN". For example, INFO_SUPPORTED_HARDWARE_LEVEL_FULL gives
     * "FULL".
     */
    val hardwareLevelAsString: String
        get() {
            return when (hardWareLevel) {
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL -> "FULL"
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED -> "LIMITED"
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY -> "LEGACY"
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 -> "LEVEL_3"
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL -> "EXTERNAL"
                else -> "UNKNOWN"
            }
        }

    /**
     * Method to convert a Characteristics to a String
     * @return Characteristics as String
     */
    override fun toString(): String {
        // Builds the text by concatenation in a fixed order, starting with the inherited list, ID
        // and orientation fields. A null property appears as the word "null", and a null
        // afAvailableMode also prints "null" because the safe call returns null before
        // joinToString runs.
        return "Characteristics(previewSizeList=$previewSizeList" +
                ", pictureSizeList=$pictureSizeList" +
                ", videoSizeList=$videoSizeList" +
                ", cameraID=$cameraID" +
                ", isEnabled=$isEnabled" +
                ", orientationValue=$orientationValue" +
                ", facing=$facing" +
                ", previewSize=$previewSize" +
                ", pictureSize=$pictureSize" +
                ", videoSize=$videoSize" +
                ", modelName=$modelName" +
                ", isFlashAvailable=$isFlashAvailable" +
                ", imageFormat=$imageFormat" +
                ", videoFormat=$videoFormat" +
                ", videoFps=$videoFps" +
                ", captureType=$captureType" +
                ", videoActionId=$videoActionId" +
                ", withAudio=$withAudio" +
                ", canRecordAndGrabPreviews=$canRecordAndGrabPreviews" +
                ", hardWareLevel=$hardWareLevel" +
                ", focalLength=$focalLength" +
                ", sensorSize=$sensorSize" +
                ", zoom=$zoom" +
                ", horizontalViewAngle=$horizontalViewAngle" +
                ", verticalViewAngle=$verticalViewAngle" +
                ", antiBanding=$antiBanding" +
                ", sceneMode=$sceneMode" +
                ", exposureCompensation=$exposureCompensation" +
                ", isAutoExposureLocked=$isAutoExposureLocked" +
                ", isAutoExposureLockSupported=$isAutoExposureLockSupported" +
                ", isAutoWhiteBalanceLocked=$isAutoWhiteBalanceLocked" +
                ", isAutoWhiteBalanceLockSupported=$isAutoWhiteBalanceLockSupported" +
                ", isVideoStabilized=$isVideoStabilized" +
                ", isVideoStabilizationSupported=$isVideoStabilizationSupported" +
                "),timeSource=$timeSource" +
                ", isRegionControlSupported=$isRegionControlSupported" +
                ", isMeteringAreaAFSupported=$isMeteringAreaAFSupported" +
                ", isMeteringAreaAESupported=$isMeteringAreaAESupported" +
                ", isMeteringAreaAWBSupported=$isMeteringAreaAWBSupported" +
                ", +cameraOffset=$cameraOffset" +
                ", afAvailableMode=${afAvailableMode?.joinToString(prefix = "[", postfix = "]")}" +
                '.'
    }
}

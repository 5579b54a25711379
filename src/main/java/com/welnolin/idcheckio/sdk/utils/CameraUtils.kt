/*
 * Lists the cameras that CameraManager reports and turns each one's Camera2 characteristics into a
 * Characteristics bean, returned as a list. getAllCameraInfos drives the work, and the private
 * helpers compute view angles from sensor size and focal length, decide whether region control is
 * usable, and derive a centred focus rectangle from the active pixel array. Each finished bean is
 * also written to LoggingService at debug level. A failure while enumerating is logged and ends
 * the loop early, so the list can hold fewer entries than the device has cameras.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.MediaRecorder
import android.os.Build

import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import kotlin.math.atan
import kotlin.math.roundToInt

internal object CameraUtils {

    const val TAG = "CameraUtils"

    /**
     * Returns a new mutable list on each call; it is empty if the first camera already fails or
     * the device reports none.
     */
    fun getAllCameraInfos(context: Context): MutableList<Characteristics> {
        val cameraManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        LoggingService.writeLog(
            TAG,
            "getAllCameraInfos()",
            EnumLogLevel.DEBUG
        )

        val infosList: MutableList<Characteristics> = mutableListOf()

        try {
            // The try wraps the whole loop, so one camera that throws stops the cameras after it
            // from being read, while the beans already added are kept.
            for (cameraId in cameraManager.cameraIdList) {
                val cameraCharacteristics: CameraCharacteristics =
                        getCameraCharacteristics(cameraManager, cameraId)

                val map: StreamConfigurationMap? =
                        cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

                // Hardware level of the camera
                val keyCameraInfoSupportedHardwareLevel: Int? =
                        cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                // A null hardware level counts as not LEGACY, so such a camera is still marked as
                // able to record and grab previews.
                val isTranslucent =
                        keyCameraInfoSupportedHardwareLevel != null && keyCameraInfoSupportedHardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                val characteristics = Characteristics()

                // Camera ids are strings; a non-numeric id throws NumberFormatException, which is
                // caught as a RuntimeException below.
                characteristics.cameraID = cameraId.toInt()

                // A missing stream configuration map makes this !! throw, which ends enumeration
                // through the RuntimeException handler.
                characteristics.previewSizeList =
                        SizeUtils.convertToAXTSize(map!!.getOutputSizes(SurfaceTexture::class.java))
                characteristics.pictureSizeList =
                        SizeUtils.convertToAXTSize(map.getOutputSizes(ImageFormat.YUV_420_888))
                characteristics.videoSizeList =
                        SizeUtils.convertToAXTSize(map.getOutputSizes(MediaRecorder::class.java))

                //The orientation of the camera image. The value is the angle that the camera image needs to be rotated clockwise so it shows correctly on the display in its natural orientation. It should be 0, 90, 180, or 270.
                //For example, suppose a device has a naturally tall screen. The back-facing camera sensor is mounted in landscape. You are looking at the screen. If the top side of the camera sensor is aligned with the right edge of the screen in natural orientation, the value should be 90. If the top side of a front-facing camera sensor is aligned with the right of the screen, the value should be 270.
                characteristics.orientationValue =
                        cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!

                //Direction the camera faces relative to device screen
                val lensFacing =
                        cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                // Anything other than LENS_FACING_FRONT, including a null value, is recorded as
                // BACK.
                characteristics.facing = if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT)
                    Facing.FRONT
                else Facing.BACK

                //Whether flash unit available
                characteristics.isFlashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                val modelName = DeviceUtils.getModelName()
                characteristics.modelName = modelName
                // These two formats are fixed strings written for every camera, not values read
                // from the characteristics.
                characteristics.imageFormat = "NV21"
                characteristics.videoFormat = "MPEG_4"
                characteristics.hardWareLevel = keyCameraInfoSupportedHardwareLevel
                // False only for LEGACY hardware, as computed by isTranslucent above.
                characteristics.canRecordAndGrabPreviews = !isTranslucent
                // getViewAngle returns radians, so both angles are converted to degrees here.
                characteristics.horizontalViewAngle =
                        Math.toDegrees(this.getHorizontalViewAngle(cameraCharacteristics))
                characteristics.verticalViewAngle =
                        Math.toDegrees(this.getVerticalViewAngle(cameraCharacteristics))

                //Available focal lengths for this camera
                characteristics.focalLength =
                        cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                                ?.firstOrNull()

                //Size vertical and horizontal of the light sensor active pixel array. This is the maximum dimension of the full pixel array, and the maximum image size that can be output from the sensor. (mm)
                characteristics.sensorSize =
                        cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.width.toString() + " x " +
                                cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.height.toString()

                // The int modes are joined as, for example, "[0, 1, 3]"; when the key is absent
                // the literal string "null" is stored.
                characteristics.antiBanding = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES)?.joinToString(prefix = "[", postfix = "]") ?: "null"

                characteristics.sceneMode = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES)?.joinToString(prefix = "[", postfix = "]") ?: "null"


                // These three keys were added in API 23, so on older versions the fields keep
                // whatever default Characteristics gives them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    characteristics.isAutoExposureLockSupported = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE)
                    characteristics.isAutoWhiteBalanceLockSupported = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE)
                    characteristics.sensorPreCorrectionInfoActiveArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE)
                }

                // toTypedArray converts the primitive IntArray into an Array of boxed Ints, or
                // stays null when the key is absent.
                characteristics.afAvailableMode = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.toTypedArray()

                // True when the optical stabilisation mode list is non-empty; a null or empty list
                // gives false.
                characteristics.isVideoStabilizationSupported = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)?.let { it.isNotEmpty() } ?: false

                // Only a REALTIME source is named; an absent key, mapped to -1, and any other
                // source both become "UNKNOWN".
                val timeSource = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE) ?: -1
                characteristics.timeSource =  if (timeSource == CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME) "REALTIME" else "UNKNOWN"

                // A missing region count is treated as 0, so the matching flag is false.
                characteristics.isMeteringAreaAFSupported = (cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0) > 0

                characteristics.isMeteringAreaAESupported = (cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0) > 0

                characteristics.isMeteringAreaAWBSupported = (cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) ?: 0) > 0

                // Stricter than the AE metering flag above, because it also rejects LEGACY
                // hardware and needs the active array size.
                characteristics.isRegionControlSupported = isRegionControlSupported(cameraCharacteristics)

                val activeSensorRect: Rect? = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                // A camera that has no active array size makes this !! throw, which ends
                // enumeration through the RuntimeException handler.
                characteristics.focusRect = calculateSensorAreaRect(activeSensorRect!!)

                characteristics.sensorInfoActiveArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)


                // The distortion correction key may be missing on older platforms
                try {
                    // The NoSuchFieldError is caught right here, so a platform without this field
                    // still gets its camera added with a null distortion mode.
                    characteristics.distortionMode = cameraCharacteristics.get(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES)?.toTypedArray()
                } catch (error: NoSuchFieldError) {
                    characteristics.distortionMode = null
                }

                LoggingService.writeLog(
                    TAG,
                    "getAllCameraInfos() >  characteristics : $characteristics",
                    EnumLogLevel.DEBUG
                )

                infosList.add(characteristics)
            }

        } catch (e: CameraAccessException) {
            // Access errors from the manager, for example from cameraIdList or
            // getCameraCharacteristics, end up here, and the partial list is returned.
            LoggingService.writeLog(
                TAG,
                "Failed to access cameraCharacteristics.",
                EnumLogLevel.ERROR, exception = e
            )
        } catch (e: RuntimeException) {
            // Also catches the NullPointerException from the !! checks and the
            // NumberFormatException from the id conversion, not only a released camera.
            LoggingService.writeLog(
                TAG,
                "Camera released during process...",
                EnumLogLevel.ERROR, exception = e
            )
        }

        return infosList
    }

    private fun getHorizontalViewAngle(info: CameraCharacteristics): Double {
        return getViewAngle(info, false)
    }

    private fun getVerticalViewAngle(info: CameraCharacteristics): Double {
        return getViewAngle(info, true)
    }

    /**
     * Applies the pinhole relation 2·atan(size / (2·focal)), using the sensor height for the
     * vertical angle and the width for the horizontal one, and only the first listed focal length.
     */
    private fun getViewAngle(info: CameraCharacteristics, isVertical: Boolean): Double {
        val sensorSize =
                info.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        val focalLengths =
                info.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        // Both keys must be present and the focal list non-empty; otherwise the fixed default
        // below is returned, which the caller also converts with toDegrees.
        if (sensorSize != null && focalLengths != null && focalLengths.isNotEmpty()) {
            // For example a 6.4 mm wide sensor with a 4.0 mm focal length gives 2·atan(0.8), about
            // 1.349 rad, or 77.3 degrees after conversion.
            val angleRad =
                2f * atan((if (isVertical) sensorSize.height else sensorSize.width) / (2f * focalLengths[0]))
            return angleRad.toDouble()
        }
        // Default angle when the characteristics are unavailable
        return 1.1
    }

    /**
     * Any CameraAccessException passes straight through to the caller's handler.
     */
    private fun getCameraCharacteristics(
        cameraManager: CameraManager,
        deviceId: String
    ): CameraCharacteristics {
        return cameraManager.getCameraCharacteristics(deviceId)
    }

    private fun isRegionControlSupported(characteristics: CameraCharacteristics): Boolean {
        // LEGACY hardware always gives false, before any region limit is checked.
        if (arrayOf(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY).contains(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL))) {
            LoggingService.writeLog(
                TAG,
                "isRegionControlSupported: hardwareLevel too low (${characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)})",
                EnumLogLevel.DEBUG
            )
            return false
        } else {
            val regionLimit: Int? =
                characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
            // A null AE region limit gives false through the run branch, a limit of 0 gives false,
            // and a positive limit gives true only when the active array size is also reported.
            regionLimit?.let {
                LoggingService.writeLog(
                    TAG,
                    "isRegionControlSupported: ${(it > 0)} -> CONTROL_MAX_REGIONS_AE=$it ",
                    EnumLogLevel.DEBUG
                )
                if (it == 0) {
                    // Region Control is not supported
                    return false
                } else {
                    val activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                    activeArray?.let {
                        // watch out for existence of active array
                        return true
                    } ?: run {
                        // Active Array is not supported
                        LoggingService.writeLog(TAG, "isRegionControlSupported: no data on SENSOR_INFO_ACTIVE_ARRAY_SIZE", EnumLogLevel.DEBUG)
                        return false
                    }
                }
            } ?: run {
                // CONTROL_MAX_REGIONS_AE is not supported
                return false
            }
        }
    }

    /**
     * Calculate the Sensor Area center area from the Sensor SENSOR_INFO_ACTIVE_ARRAY_SIZE
     */
    private fun calculateSensorAreaRect(sensorRect: Rect): Rect {

        // Builds a rectangle half the sensor's width and height, centred on it, with coordinates
        // measured from 0,0 rather than from sensorRect.left and top. For example a 4000 x 3000
        // array gives halves of 2000 and 1500, then left 1000, top 750, right 3000 and bottom
        // 2250.
        val areaHalfWith = sensorRect.width() / 2f
        val areaHalfHeight = sensorRect.height() / 2f

        val left = (sensorRect.width() - areaHalfWith) / 2f
        val top = (sensorRect.height() - areaHalfHeight) / 2f
        val right = (left + areaHalfWith)
        val bottom = (top + areaHalfHeight)


        val focusArea = RectF(left, top, right, bottom)


        // Each float edge is rounded to the nearest int, so odd dimensions can move an edge by
        // half a pixel.
        return Rect(
            focusArea.left.roundToInt(),
            focusArea.top.roundToInt(),
            focusArea.right.roundToInt(),
            focusArea.bottom.roundToInt()
        )
    }

}

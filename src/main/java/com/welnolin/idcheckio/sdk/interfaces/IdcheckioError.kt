@file:JvmName("IdcheckioErrorKt")

package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Different kinds of errors that the [IdcheckioSDK] can generate
 */
@Keep
enum class IdcheckioError(
    val cause: IdcheckioErrorCause,
    val subCause: IdcheckioSubCause? = null
) : Serializable {
    /**
     * Error returned after initialization if the license file is invalid.
     */
    INVALID_LICENSE_FILE(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error returned when the account is not activated
     */
    NOT_ACTIVATED(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Internal error
     */
    INTERNAL_ERROR(IdcheckioErrorCause.INTERNAL_ERROR),

    /**
     * Error returned if the sdk is already initialized
     */
    ALREADY_INITIALIZING(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error returned if the task is already running.
     */
    ALREADY_RUNNING(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error returned while initializing if the license file is missing in assets folder
     */
    MISSING_LICENSE_FILE(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * This error occurs during initialization if there are any issues with the parameters.
     *
     * For example, IdcheckioParams and LicenseParams used to initialize Cloud module are not compatible.
     */
    INCOMPATIBLE_PARAMETERS(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * This error is returned by the [initialize][com.welnolin.idcheckio.sdk.IdcheckioSDK.initialize] function,
     * if all cameras are unavailable.
     */
    NO_AVAILABLE_CAMERA(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * New cloud task error cause Reference document not defined
     */
    MISSING_REF_DOCUMENT_UID(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * This error appears when the connection with the Server is not established after a defined amount of time.
     */
    TIMEOUT(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * New cloud task error cause folder not defined.
     */
    MISSING_FOLDER_UID(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error returned after initialization, or when a new capture is started if the sdk cannot access the Internet.
     */
    UNKNOWN_HOST(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * Error returned after initialization, or when a new capture is started if the sdk cannot access the Internet.
     */
    NO_INTERNET_ACCESS(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * This error appears when the access to the Cloud is forbidden.
     *
     * For example, the app id may not exist in the backend, the token may not be valid,
     * the app id, token or document/folder uid may not be consistent with the user's account...
     */
    ACCESS_FORBIDDEN(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * New cloud task error cause Invalid task with reference document
     */
    INVALID_REF_TASK_STATUS(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error returned by the capture if NFC is deactivated.
     */
    NFC_NOT_ACTIVATED(IdcheckioErrorCause.USER_ERROR),

    /**
     * This error occurs when the user is on an Android device that does not support NFC.
     */
    NFC_NOT_AVAILABLE(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * This error occurs when a NFC chip was not found on the presented document.
     */
    NO_CHIP_ON_DOCUMENT(IdcheckioErrorCause.DOCUMENT_ERROR),

    /**
     * This error occurs when the aplication could not detect a NFC chip on a document. The frame was on target, but the detection timed out.
     */
    CHIP_DETECTION_TIMEOUT(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * This error occurs if the chip was detected, but disappeared before transmitting any data
     */
    CHIP_DISAPPEARED(IdcheckioErrorCause.USER_ERROR),

    /**
     * This error occurs if eID chip disappears while data is transmitted.
     */
    NFC_DISABLED(IdcheckioErrorCause.USER_ERROR),

    /**
     * This error occurs if an exception occurred while generating a key with KeyStore
     */
    NFC_CANNOT_GENERATE_KEY(IdcheckioErrorCause.DOCUMENT_ERROR),

    /**
     * This error is reported whenever a fatal error occurs while interacting with the server.
     */
    NETWORK_ERROR(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * This error is reported whenever disparities are detected between different components of the passport that cannot be parsed.
     */
    EMRTD_SESSION_FAILED(IdcheckioErrorCause.INTERNAL_ERROR),

    /**
     * This error is reported whenever a we cannot initialize the local camera session.
     */
    VIDEO_SCAN_SESSION_FAILED(IdcheckioErrorCause.INTERNAL_ERROR),

    /**
     * This error occurs when the application is unable to open the camera
     *
     * Possible causes:
     * - an handled exception was triggered while the application was trying to open the camera
     */
    CAMERA_ERROR(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * This error occurs when the camera that is being used is disconnected.
     *
     * Possible causes :
     * - this may occur on certain phones when the user uses the double tap shortcut to launch the camera.
     *
     */
    CAMERA_DISCONNECTED(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * This error occurs when the requested capture can not be performed
     *
     * Typical cause : Permissions on Camera and Storage are required for preferential capture,
     * Permissions on Camera, Storage, Location and Microphone are required for video capture
     */
    MISSING_PERMISSIONS(IdcheckioErrorCause.USER_ERROR, IdcheckioSubCause.MISSING_PERMISSIONS),

    /**
     * This error occurs when the buffer between the backend and the front end is full.

     * Possible causes:
     * - the user Internet connection is not good enough to stream the video to the backend.
     * - internally, it happens when the timeout between 2 video actions is exceeded.
     */
    NETWORK_TOO_SLOW_ERROR(IdcheckioErrorCause.NETWORK_ERROR),

    /**
     * Error occurs when the requested video resolution is not met.
     *
     * Possible causes:
     * - the camera is accessed by another application, which reduces its capabilities.
     */
    VIDEO_RESOLUTION_TOO_LOW(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * Error occurs when the Backend rejects one or multiple models during capture configuration.
     *
     * Possible cause:
     * - the license does not allow the model usage
     */
    MODEL_REJECTED(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.MODEL_REJECTED),

    /**
     * Error occurs when you call a MobileCaptureManager function to add a picture of a format neither supported by SDK nor Backend.
     *
     * Possible causes :
     * - the format is unsupported by Android SDK => [format guide](https://developer.android.com/guide/topics/media/media-formats#image-formats)
     * - the format is supported by Android, but unsupported by the Backend
     */
    UNSUPPORTED_FILE_EXTENSION(IdcheckioErrorCause.USER_ERROR),

    /**
     * Error occurs :
     * - when you are on the demo app, and you are using the function handleImportFromGallery
     * - if the user provides a null bitmap to the function manager.addDocument
     */
    FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY(IdcheckioErrorCause.DEVICE_ERROR),

    /**
     * Error occurs when your document is expired.
     */
    ANALYSIS_EXPIRED_DOC(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.ANALYSIS_EXPIRED_DOC),

    /**
     * Error occurs when the user cancels the capture.
     */
    CANCELLED_BY_USER(IdcheckioErrorCause.USER_ERROR, IdcheckioSubCause.CANCELLED_BY_USER),

    /**
     * Error occurs when the document liveness is not available, and the user uses the [WAIT_FOR_DOC] state machine.
     */
    DOC_LIVENESS_UNAVAILABLE(IdcheckioErrorCause.DOCUMENT_ERROR),

    /**
     * PVID error when the transaction cannot be linked to a Trust Framework Provider
     */
    PVID_NOT_ELIGIBLE(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.PVID_NOT_ELIGIBLE),

    /**
     * Error occurs when the SDK try to access preferences and don't find the right context
     */
    CONTEXT_LOST(IdcheckioErrorCause.INTERNAL_ERROR),


    /**
     * Error occurs when the app id provided is malformed or does not exist in our database
     */
    INVALID_APP_ID(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error occurs when the license has expired.
     */
    EXPIRED_LICENSE(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error occurs when the sdk have an invalid token and encounter an issue with the backend.
     *
     * This token check is processed during a capture if a valid file was initially given, but has expired.
     */
    INVALID_TOKEN(IdcheckioErrorCause.CUSTOMER_ERROR),

    /**
     * Error occurs when the token could not be parsed.
     */
    PARSING_TOKEN_FAILED(IdcheckioErrorCause.INTERNAL_ERROR),

    /**
     * Error occurs when the environment can not be found or does not exist.
     */
    PARSING_ENVIRONMENT_FAILED(IdcheckioErrorCause.INTERNAL_ERROR),

    /**
     * Undocumented native error.
     */
    NATIVE_ERROR(IdcheckioErrorCause.INTERNAL_ERROR)
}

/**
 * Details default to the enum name, for example INTERNAL_ERROR gives details "INTERNAL_ERROR";
 * cause and subCause are copied from the enum entry.
 */
fun IdcheckioError.toErrorMsg(message: String?, details: String? = null) = ErrorMsg(cause, details ?: name, message, subCause)

package com.welnolin.idcheckio.sdk.bean

/**
 * Internal failure causes; the three MISMATCHING values cover a ScanRequest whose document, task
 * or folder uid does not match.
 */
enum class EnumInternalError {
    /**
     * Corresponds to an unexpected error while trying to start the sequencer
     */
    SEQUENCER_START_FAILED,
    /**
     * Corresponds to an unexpected error while trying to finalize liveness
     */
    LIVENESS_FINALIZE_FAILED,
    /**
     * Corresponds to an unexpected error while trying to validate the license with the server
     */
    LICENSE_SERVER_ERROR,
    /**
     * Corresponds to an unexpected error while trying to take a picture
     */
    TAKE_PICTURE_FAILED,
    /**
     * The [ScanRequest] was issued from an other document
     */
    MISMATCHING_DOCUMENT_UID,
    /**
     * The [ScanRequest] was issued from an other task
     */
    MISMATCHING_TASK_UID,
    /**
     * The [ScanRequest] was issued from an other folder
     */
    MISMATCHING_FOLDER_UID,
    /**
     * Corresponds to an unexpected error while trying to finalize videoIDScan
     */
    VIDEOIDSCAN_FINALIZE_FAILED,
    /**
     * Corresponds to an unexpected error while trying to init an IpsSession
     */
    IPS_SESSION_FAILED
}

/*
 * Holds the fixed English messages for SDK failures as compile-time constants, grouped into
 * license problems, network and session failures, parameter validation, NFC chip reading and
 * eligibility checks. Because they are const vals in an object, each use site inlines the text, so
 * changing a message means recompiling its callers.
 */
package com.welnolin.idcheckio.sdk.utils

object ErrorString {

    /**
     * The three license messages cover a wrong application id, an expired license, and both at
     * once, so the one chosen should match which checks failed.
     */
    const val axt_error_bundle_id =
        "The application id of your application didn't match the information in the license. Please contact the CSM team at csm@vendor.example if you want to add this application id to your license."
    const val axt_error_license_expired =
        "Your license is expired, please contact the CSM team at csm@vendor.example."
    const val axt_error_license_all_wrong =
        "Your license is expired and the application id of your application didn't match the information in the license. Please contact the CSM team at csm@vendor.example."
    const val axt_error_doc_expired = "Your document has expired, please submit a valid document."
    /**
     * Network messages tell apart a host that cannot be resolved or reached, no connectivity at
     * all, and any other network failure.
     */
    const val axt_error_unknown_host = "Remote host unreachable or unknown."
    const val axt_error_no_internet_access = "No internet access."
    const val axt_error_network_error = "An unexpected error have happened. Please check your connectivity."
    /**
     * Token and parsing messages point at license configuration, including a wrong platform or
     * environment, rather than at the device.
     */
    const val axt_error_invalid_token =
        "The credentials in your license are not working. Maybe you are trying to connect on the wrong platform."
    const val axt_error_parsing_failed =
        "Your license seems to not be configured correctly, please contact the CSM team at csm@vendor.example."
    const val axt_error_parsing_environment =
        "Your license seems to not be configured with a good environment, please contact the CSM team at csm@vendor.example."
    const val axt_error_timeout = "Timeout during session."
    const val axt_error_context_lost = "The context have been lost, sdk must be init again."
    const val axt_error_nfc_disabled = "The NFC module has been disabled during session or does not work"
    const val axt_error_emrtd_session_failed = "eMRTD session has failed"
    const val axt_error_native =
        "An unexpected error occurred while initializing the native library during the activation process."
    /**
     * These three prefixes each end with a colon and contain no parameter names, so the text is
     * only complete once the names are appended after it.
     */
    const val axt_params_forbidden = "The following extra parameters are forbidden with this document type :"
    const val axt_params_mandatory = "The following extra parameters are mandatory with this document type :"
    const val axt_params_incompatible = "The following parameters are not compatible with this document type :"
    /**
     * Reference-document messages cover CIS folder checks: task status, accepted model,
     * ID-card-only references, and a missing reference UID or CIS type.
     */
    const val axt_error_invalid_ref_task_status =
        "Invalid reference task status. Please check your remote CIS folder."
    const val axt_error_model_rejected = "This document model is not accepted."
    const val axt_error_only_ids_can_be_reference_docs = "Only ID cards can be reference documents."
    const val axt_error_missing_doc_ref_uid = "No reference document ID found in CIS."
    const val axt_error_missing_cis_type = "No cis type found in OnlineConfig."

    /**
     * NFC availability and chip presence are kept apart from the chip-reading failures listed
     * further down.
     */
    const val axt_error_nfc_not_available = "NFC not available"
    const val axt_error_no_chip_on_document = "No NFC chip on document"

    /**
     * Configuration conflicts: OnlineConfig mixed with the CIS Context, folder UIDs that differ,
     * parameters forbidden in Analyze mode, and local MRZ extraction without the extractData flag.
     */
    const val axt_error_deprecated_cis_context_conflict =
        "Either use the new API using the OnlineConfig, or use the CIS Context, but not both at the same time."
    const val axt_error_different_folder_uid_in_online_config_and_context =
        "The folderUID cannot be different in the Online Config and the Online Context."
    /**
     * Like the parameter prefixes above, this one ends with a colon and lists no parameters
     * itself.
     */
    const val axt_error_forbidden_parameters_in_analyze_mode =
        "The following parameters is forbidden with the Analyze mode:"
    const val axt_error_param_extraction_not_activated =
        "You must activate/preload the SDK with extractData flag set to true if you want to use local MRZ data extraction."
    /**
     * Attachment limits: one image per online attachment call, and scan both sides is rejected in
     * attachment mode and allowed only offline.
     */
    const val axt_error_more_than_one_image_for_analyze_online_attachments =
        "Only one document can be uploaded in Online with Attachment. Call this service as many times as necessary to analyze several documents"

    const val axt_error_scan_both_sides_for_attachments_and_analyze =
        "Scan Both Sides cannot be used in Attachment mode. Call this service as many times as necessary to analyze several documents"
    const val axt_error_scan_both_sides_only_for_offline = "Scan Both Sides can only be used in offline mode"

    /**
     * Failures during an NFC chip session: lost connection, detection timeout, and the key needed
     * to unlock the chip not being generated.
     */
    const val axt_error_chip_disappeared = "Connection lost between the device and the chip"
    const val axt_error_detection_timeout = "Chip detection timeout"
    const val axt_error_cannot_generate_key = "Cannot generate security key to unlock NFC chip"
    const val axt_error_liveness_offline = "You can't use Liveness document type in offline mode"

    const val axt_error_capture_mode_not_compatible =
        "Value CAMERA_WITH_UPLOAD_FALLBACK of captureMode parameter is not compatible with the value of the parameter integrityCheck"

    const val axt_error_access_forbidden = "Your license doesn't allow you to access this service."
    const val axt_ips_folder_mandatory = "A folder uid is mandatory to use the ips mode."

    /**
     * Eligibility messages for document liveness and PVID sessions.
     */
    const val axt_error_document_liveness_unavailable =
        "Your document is not eligible for a document liveness session."
    const val axt_error_pvid_ineligible = "The document is not eligible for a PVID session."

    /**
     * Uses a description suffix rather than the axt_error_ prefix that most other constants here
     * carry.
     */
    const val axt_video_resolution_too_low_error_description =
        "The camera resolution of your device does not allow you to proceed."
}

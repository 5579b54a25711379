/*
 * Response model returned after adding an image, with optional parts, statuses, a quality flag and
 * security-check errors.
 */
package com.welnolin.idcheckio.gateway.model.response

/**
 * Only docExpired has a default (false); every other field is nullable and has none.
 */
data class AddImageResponse constructor(val imageParts: List<ImagePart>?,
                                        val videoScanStatus: VideoScanStatus?,
                                        val livenessReadiness: LivenessReadiness?,
                                        val qualityOk: Boolean?,
                                        val emrtdStatus: EmrtdStatus?,
                                        val docExpired: Boolean = false,
                                        val securityCheckErrors: List<Int>?)

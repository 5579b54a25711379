/*
 * Top-level compile-time constants shared across the package: a mirror flag, a request code, a
 * face ratio and several string keys.
 */
package com.welnolin.idcheckio.sdk.utils

const val MIRROR = false

const val PICK_IMAGE_REQUEST = 1364

const val FACE_RATIO = 1.3f

const val BITMAP = "bitmap"

const val THEME = "theme"

const val ACTUAL_SIDE = "actual_side"

const val TUTORIAL_MESSAGE = "tutorial_message"

const val RETRY_TYPE = "retry_type"

const val IS_UPLOAD_ENABLED = "is_upload_enabled"

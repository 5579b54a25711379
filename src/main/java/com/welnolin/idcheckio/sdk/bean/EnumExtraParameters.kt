package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

/**
 * Optional parameters of a capture, with the class of their value and their default.
 */
enum class EnumExtraParameters(override val expectedClass: KClass<*>, override val defaultValue: Any? = null) : IEnumExtraParameters {
    /**
     * Without a second argument defaultValue is null: the parameter has no default.
     */
    LANGUAGE(Language::class),
    MANUAL_BUTTON_TIMER(Int::class),
    /**
     * The only default besides OPTIMIZED_DOCUMENT_ORIENTATION, which defaults to false.
     */
    FEEDBACK_LEVEL(FeedbackLevel::class, FeedbackLevel.ALL),
    ADJUST_CROP(Boolean::class),
    MAX_PICTURE_FILESIZE(FileSize::class),
    CONFIRM_ABORT(Boolean::class),
    CAPTURE_MODE(CaptureMode::class),
    DISABLE_CAMERA2_API(Boolean::class),
    OPTIMIZED_DOCUMENT_ORIENTATION(Boolean::class, false)
}

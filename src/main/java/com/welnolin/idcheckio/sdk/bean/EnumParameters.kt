/*
 * Lists parameters, each with the class its values are expected to have and a general default
 * value. A parameter can also carry per-document-type overrides, as USE_HD does: it defaults to
 * false but has an entry of true for "PHOTO".
 */
package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

enum class EnumParameters (val expectedClass: KClass<*>, val defaultValue: Any?, private val specialDefaultValue: SpecialDefaultValue? = null) {
    ORIENTATION(Orientation::class,Orientation.PORTRAIT),

    CONFIRM_TYPE(ConfirmationType::class, ConfirmationType.NONE),

    USE_HD(Boolean::class, false, SpecialDefaultValue.Builder().addToMap("PHOTO", true).build()),

    SCAN_BOTH_SIDES(Forceable::class, Forceable.DISABLED),

    INTEGRITY_CHECK(IntegrityCheck::class, IntegrityCheck.none()),

    SIDE_1_EXTRACTION(Extraction::class, Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED)),

    SIDE_2_EXTRACTION(Extraction::class, Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED)),

    ONLINE_CONFIG(OnlineConfig::class, OnlineConfig());

    /**
     * Looks up the override by the document type's enum name. For example, USE_HD with
     * DocumentType.PHOTO looks up the key "PHOTO". The result is null when the parameter has no
     * overrides or no entry for that type.
     */
    fun getSpecialDefaultValue(type: DocumentType): Any?{
        return specialDefaultValue?.specialCases?.get(type.toString())
    }
}

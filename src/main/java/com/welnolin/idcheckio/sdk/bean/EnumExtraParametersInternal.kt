/*
 * Internal extra-parameter keys. TOKEN expects a String value and its default value is null.
 */
package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

enum class EnumExtraParametersInternal(override val expectedClass: KClass<*>, override val defaultValue: Any? = null) : IEnumExtraParameters {
    /**
     * For internal use only
     */
    TOKEN(String::class)
}

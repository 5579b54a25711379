/*
 * Describes a parameter by its required value class and its default.
 */
package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

interface IEnumExtraParameters {
    val expectedClass: KClass<*>
    val defaultValue: Any?
}

/*
 * Checks case-insensitively whether a name matches any constant of enum T.
 */
package com.welnolin.idcheckio.sdk.utils

internal inline fun <reified T : Enum<T>> isValidEnum(name: String): Boolean =
    enumValues<T>().any { it.name.equals(name, ignoreCase = true) }

@file:JvmName("IdcheckioErrorKt")

package com.welnolin.idcheckio.sdk.interfaces

/**
 * Details default to the enum name, for example INTERNAL_ERROR gives details "INTERNAL_ERROR";
 * cause and subCause are copied from the enum entry.
 */
fun IdcheckioError.toErrorMsg(message: String?, details: String? = null) = ErrorMsg(cause, details ?: name, message, subCause)

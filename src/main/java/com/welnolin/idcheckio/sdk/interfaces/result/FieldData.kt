package com.welnolin.idcheckio.sdk.interfaces.result

import java.io.Serializable

/**
 * The value of an extracted document field.
 */
class FieldData(val value: String) : Serializable

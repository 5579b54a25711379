/*
 * Two display modes, declared Serializable so the values can be serialized directly.
 */
package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

enum class DisplayMode: Serializable {
    DEFAULT,
    SIMPLIFIED
}

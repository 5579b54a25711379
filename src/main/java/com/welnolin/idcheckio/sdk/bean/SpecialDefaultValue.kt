/*
 * Gathers default values keyed by type string through a chained builder, then exposes them as one
 * map.
 */
package com.welnolin.idcheckio.sdk.bean

class SpecialDefaultValue private constructor(builder: Builder) {
    /**
     * Holds the builder's own map rather than a copy, so later addToMap calls on that builder show
     * here too.
     */
    val specialCases = builder.specialCases

    class Builder {
        val specialCases: MutableMap<String, Any> = HashMap()

        fun addToMap(type: String, default_value: Any) : Builder {
            // A repeated type replaces its earlier value.
            specialCases[type] = default_value
            return this
        }

        fun build() : SpecialDefaultValue {
            return SpecialDefaultValue(this)
        }
    }
}

/*
 * Maps the gateway's eMRTD status strings to enum constants and sorts each status for retry and
 * availability checks. The nested Adapter, attached through @JsonAdapter, writes a constant's
 * value and reads a string back through fromValue. The two nullable extension functions together
 * split the statuses into available, unavailable, and neither.
 */
@file:JvmName("EmrtdStatusKt")

package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

@JsonAdapter(EmrtdStatus.Adapter::class)
enum class EmrtdStatus(val value: kotlin.String) : java.io.Serializable {

    AVAILABLE("AVAILABLE"),
    UNAVAILABLE("UNAVAILABLE"),
    DEVICE_BLACKLISTED("DEVICE_BLACKLISTED"),
    NO_CHIP_ON_DOCUMENT("NO_CHIP_ON_DOCUMENT"),
    CANNOT_GENERATE_KEY("CANNOT_GENERATE_KEY"),
    OTHER_SIDE_NEEDED("OTHER_SIDE_NEEDED");

    /** 
     * Override [toString()] to avoid using the enum variable name as the value, and instead use
     * [EmrtdStatus.value].
     */
     override fun toString(): String = value

    class Adapter : com.google.gson.TypeAdapter<EmrtdStatus>() {
        override fun write(jsonWriter: JsonWriter, enumeration: EmrtdStatus) {
            jsonWriter.value(enumeration.value)
        }

        /**
         * A string matching no constant's value comes back as null rather than throwing.
         */
        override fun read(jsonReader: JsonReader): EmrtdStatus? {
            val value =  jsonReader.nextString()
            return EmrtdStatus.fromValue(value.toString())
        }
    }

    /**
     * Indicate if the current eMRTD status allows the process to be retried
     */
    fun isEligibleToRetry(): Boolean {
        // Only CANNOT_GENERATE_KEY allows a retry, and because the when is exhaustive, any new
        // constant must be placed here too.
        return when (this) {
            CANNOT_GENERATE_KEY -> true
            AVAILABLE,
            UNAVAILABLE,
            DEVICE_BLACKLISTED,
            NO_CHIP_ON_DOCUMENT,
            OTHER_SIDE_NEEDED -> false
        }
    }

    /**
     * fromValue compares strings exactly and is case sensitive, so "available" gives null.
     */
    companion object {
        /**
         * Converts the provided [data] to a [EmrtdStatus] enum.
         */
        fun fromValue(data: kotlin.String) = values().firstOrNull { it.value == data }
    }
}

fun EmrtdStatus?.isEmrtdStatusConsideredAvailable(): Boolean =
    when (this) {
        // A status needing the other side still counts as available.
        EmrtdStatus.AVAILABLE, EmrtdStatus.OTHER_SIDE_NEEDED -> true
        EmrtdStatus.UNAVAILABLE, EmrtdStatus.DEVICE_BLACKLISTED, EmrtdStatus.NO_CHIP_ON_DOCUMENT, EmrtdStatus.CANNOT_GENERATE_KEY, null -> false
    }

fun EmrtdStatus?.isEmrtdStatusConsideredUnavailable(): Boolean =
    when (this) {
        // CANNOT_GENERATE_KEY and null are false in both functions, so they are neither available
        // nor unavailable.
        EmrtdStatus.UNAVAILABLE, EmrtdStatus.DEVICE_BLACKLISTED, EmrtdStatus.NO_CHIP_ON_DOCUMENT -> true
        EmrtdStatus.AVAILABLE, EmrtdStatus.OTHER_SIDE_NEEDED, EmrtdStatus.CANNOT_GENERATE_KEY, null -> false
    }

@file:JvmName("EmrtdStatusKt")

package com.welnolin.idcheckio.gateway.model.response

/**
 * OTHER_SIDE_NEEDED counts as available, so the chip stays usable once the other side is scanned.
 */
fun EmrtdStatus?.isEmrtdStatusConsideredAvailable(): Boolean =
    when (this) {
        EmrtdStatus.AVAILABLE, EmrtdStatus.OTHER_SIDE_NEEDED -> true
        EmrtdStatus.UNAVAILABLE, EmrtdStatus.DEVICE_BLACKLISTED, EmrtdStatus.NO_CHIP_ON_DOCUMENT, EmrtdStatus.CANNOT_GENERATE_KEY, null -> false
    }

/**
 * CANNOT_GENERATE_KEY and null are neither available nor unavailable; both helpers return false
 * for them.
 */
fun EmrtdStatus?.isEmrtdStatusConsideredUnavailable(): Boolean =
    when (this) {
        EmrtdStatus.UNAVAILABLE, EmrtdStatus.DEVICE_BLACKLISTED, EmrtdStatus.NO_CHIP_ON_DOCUMENT -> true
        EmrtdStatus.AVAILABLE, EmrtdStatus.OTHER_SIDE_NEEDED, EmrtdStatus.CANNOT_GENERATE_KEY, null -> false
    }

package com.welnolin.idcheckio.sdk.bean

/**
 * Level of a log line, from the most to the least verbose.
 */
enum class EnumLogLevel {
    /**
     * Order matters: ordinal rises with severity, from VERBOSE 0 to ERROR 4.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
